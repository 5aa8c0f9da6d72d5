package com.elsavia.dk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native C++ game engine, which is not in this repository. It receives the
 * activity's Native_ calls and keeps each call's name and arguments, in order, for a run or a
 * test acting as the engine to read.
 */
public final class NativeEngine {
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<List<Object>>());

    public static void receive(String name, Object... args) {
        List<Object> call = new ArrayList<Object>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        calls.add(call);
    }
}
