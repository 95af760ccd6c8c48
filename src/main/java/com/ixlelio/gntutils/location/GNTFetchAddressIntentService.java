/*
 * Reverse-geocodes a location passed in an Intent, on the IntentService worker thread, and copies
 * parts of the first matching address into the static LocationKeys fields. onCreate prepares a
 * Geocoder in the default locale before any intent is handled. onHandleIntent then calls
 * getAddress to look up at most one address, and setAddress to store its country, admin areas,
 * postal code and street parts. Lookup failures are logged and yield a null address.
 */
package com.ixlelio.gntutils.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.ixlelio.gntutils.LocationKeys;
import com.ixlelio.gntutils.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GNTFetchAddressIntentService extends IntentService {

	private static final String	TAG	= "com.ixlelio.gntutils.location.GNTFetchAddressIntentService";
	private Geocoder			mGeoCoder;
	private AddressResultReceiver mReceiver;

	public GNTFetchAddressIntentService() {
		super("GNTFetchAddressIntentService");
	}

	private void deliverResultToReceiver(int resultCode, String strAddress) {
		Bundle bundle = new Bundle();
		bundle.putString("GNT_RESULT_DATA_KEY", strAddress);
		mReceiver.send(resultCode, bundle);
	}

	/**
	 * Returns the first geocoder match or null. An IOException or an IllegalArgumentException for
	 * out-of-range coordinates is logged with its own message. When the lookup just returns no
	 * results, only the generic no-address message is logged, because errorMessage stays empty in
	 * that case.
	 */
	private Address getAddress(Intent intent) {

		Location location = intent.getParcelableExtra("GNT_LOCATION_DATA_EXTRA");

		List<Address> addresses = null;
		String errorMessage = "";
		try {
			addresses = mGeoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		}
		catch (IOException ioException) {
			errorMessage = "Service is not available";
			Logger.error(TAG, errorMessage);
		}
		catch (IllegalArgumentException illegalArgumentException) {
			errorMessage = "The following values are invalid: Latitude: "+location.getLatitude()+", Longitude: "+location.getLongitude();
			Logger.error(TAG, errorMessage);
		}

		// Handle case where no address was found.
		if (addresses == null || addresses.size() == 0) {
			if (errorMessage.isEmpty()) {
				Logger.error(TAG, "No address found");
			}
			return null;
		}
		else {
			return addresses.get(0);
		}
	}

	@Override
    public void onCreate() {
        super.onCreate();
        // With the default locale, address names come back in the device's language.
        mGeoCoder = new Geocoder(this, Locale.getDefault());
        mReceiver = new AddressResultReceiver(new Handler());
    }

    @Override
    public void onHandleIntent(Intent intent) {
    	
    	if(intent !=null){
    		//get address and crete location data
    		Address address = getAddress(intent);
			// A null address makes the first getter in setAddress throw inside its try block, so
			// the LocationKeys fields keep their previous values.
			setAddress(address);
    	}
    }

	public void setAddress(Address address) {
		try {
	        LocationKeys.KEY_COUNTRY_NAME = address.getCountryName();
	        LocationKeys.KEY_ADMIN_AREA = address.getAdminArea();
	        LocationKeys.KEY_SUB_ADMIN_AREA = address.getSubAdminArea();
	        LocationKeys.KEY_POSTAL_CODE = address.getPostalCode();
	        LocationKeys.KEY_THOROUGHFARE = address.getThoroughfare();
	        LocationKeys.KEY_SUB_THOROUGHFARE = address.getSubThoroughfare();
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}
}
