/*
 * When Firebase issues a new token, it is stored in DKActivity.mRegID, persisted with
 * storeRegistrationId, and flagged as new by setting mnNewRegID to 1.
 */
package com.elsavia.dk;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
	@Override
	public void onTokenRefresh()
	{
		DKActivity.mRegID = FirebaseInstanceId.getInstance().getToken();
		Logger.trace("Refreshed token: " + DKActivity.mRegID);
		DKActivity.storeRegistrationId(getApplicationContext(), DKActivity.mRegID);

		DKActivity.mnNewRegID = 1;
	}
}
