/*
 * Runs the startup chain on request codes: onCreate launches the agreement screen, an OK result
 * there launches the expansion-file screen, and any other outcome finishes the activity. Every
 * activity result goes to billingManager first, and only results it does not claim reach that
 * chain. The Native_ methods pass their own name and arguments to NativeEngine.receive.
 */
package com.elsavia.dk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;

/**
 * The game's activity. It creates the billing and music parts for the engine, asks for the terms
 * agreement, then for the expansion-file check, and hands the Native_ calls to the game engine.
 */
public class DKActivity extends Activity
{
	static final int REQUEST_AGREEMENT = 1;
	static final int REQUEST_OBB = 2;

	/**
	 * The push token, and 1 once a new one has been stored.
	 */
	public static String mRegID;
	public static int mnNewRegID = 0;

	public BillingManager billingManager;
	public MusicPlayer musicPlayer;
	KeyboardDialog keyboardDialog;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Billing setup waits for the engine's setup(key) call.
		billingManager = new BillingManager();
		billingManager.activity = this;
		musicPlayer = new MusicPlayer( this );

		startActivityForResult( new Intent( this, AgreementActivity.class ), REQUEST_AGREEMENT );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Purchase screens report back through this same callback, so billing gets first look; a
		// true return means the result was its own and must not be read as an agreement or
		// download outcome.
		if( billingManager.onActivityResult( requestCode, resultCode, data ) )
			return;

		if( requestCode == REQUEST_AGREEMENT )
		{
			if( resultCode != RESULT_OK )
				finish();
			else
				startActivityForResult( new Intent( this, OBBDownloaderActivity.class ), REQUEST_OBB );
		}
		else if( requestCode == REQUEST_OBB && ( data == null || data.getIntExtra( "Result", 0 ) != 1 ) )
		{
			// A missing intent or any Result other than 1 ends the game, for example the Result 3
			// the download screen gives when it is left early.
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		billingManager.dispose();
		super.onDestroy();
	}

	public static void storeRegistrationId( Context context, String regId )
	{
		// The preferences file is named after the simple class name, DKActivity, and apply() saves
		// in the background.
		context.getSharedPreferences( DKActivity.class.getSimpleName(), Context.MODE_PRIVATE )
			.edit().putString( "registration_id", regId ).apply();
	}

	public AssetManager GetAssetMgr()
	{
		return getAssets();
	}

	public void ShowEditBox( String text, int inputType, String hint, int maxLength )
	{
		// Dismisses any open dialog first, so at most one edit box exists at a time.
		HideEditBox( false );
		keyboardDialog = new KeyboardDialog( this, this, text, inputType, hint, maxLength );
		keyboardDialog.show();
	}

	public void HideEditBox( boolean hide )
	{
		if( keyboardDialog != null )
		{
			keyboardDialog.dismiss();
			keyboardDialog = null;
		}
	}

	public void Native_Consume( int response, String purchaseData, String signature )
	{
		NativeEngine.receive( "Native_Consume", response, purchaseData, signature );
	}

	public void Native_IabCheck( int response, String purchaseData, String signature )
	{
		NativeEngine.receive( "Native_IabCheck", response, purchaseData, signature );
	}

	public void Native_PurchaseFail()
	{
		NativeEngine.receive( "Native_PurchaseFail" );
	}

	public void Native_ChangedEditText( String text )
	{
		NativeEngine.receive( "Native_ChangedEditText", text );
	}
}
