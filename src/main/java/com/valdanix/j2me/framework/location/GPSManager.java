/*
 * Singleton that holds the freshest known device location from the network and GPS providers.
 * requestUpdateGPS creates one shared listener, gets the LocationManager from an Activity and
 * calls forceUpdate. forceUpdate registers that listener with each enabled provider and adopts
 * whichever last-known fix is newest. The listener overwrites curLocation on every callback, and
 * the getters call forceUpdate again while no location is held. Provider checks and getters need
 * locationManager, which only requestUpdateGPS or removeGPSUpdate sets.
 */
package com.valdanix.j2me.framework.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.valdanix.j2me.framework.app.MMCApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Manages the android location related services with two different providers: network and gps.
 * It privide access mainly through getCurLocationString() and getCurLocation()
 */
public class GPSManager {
	private static GPSManager instance;

	/**
	 * Network comes first and GPS second, which is also the order in which forceUpdate registers
	 * and compares them.
	 */
	public static final String[] VALID_PROVIDERS = {LocationManager.NETWORK_PROVIDER,LocationManager.GPS_PROVIDER};

	public Location curLocation = null;
	public LocationManager locationManager;
	private LocationListener locationListener = null;
	private int curDuration;
	private final static int TEN_MINUTES = 600000;
	public static GPSManager getManager(){
		if(instance == null){
			instance = new GPSManager();
		}
		return instance;
	}


	public void removeGPSUpdate(Activity activity) {
		if(locationManager == null){
			locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		}
		locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * this is the start function of this GPSManager, usually add update request at onResume() in Activity
	 * @param activity
	 * @param duration milisecond
	 */
	public void requestUpdateGPS(Activity activity, int duration) {
		// Stored so that forceUpdate, which the getters also call, reuses the last requested
		// interval.
		curDuration = duration;
		// Built once and reused, so repeated calls register the same object and removeGPSUpdate
		// can unregister it.
		if(locationListener == null){
			locationListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {                

				}

				public void onProviderEnabled(String provider) {

				}

				public void onProviderDisabled(String provider) {

				}

				public void onLocationChanged(Location location) {
					curLocation = location;
					// Replaces the fix's own timestamp with the device clock at receipt;
					// forceUpdate compares this time against last-known fixes.
					curLocation.setTime(System.currentTimeMillis());
					if(MMCApplication.getInstance().isDebugMode){
						System.out.println((new Date(curLocation.getTime()).toLocaleString()) + " updated---111----location lati:" + location.getLatitude() + " Long:" + location.getLongitude());
					}
				}
			};
		}
		if(locationManager == null){
			locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		}
		forceUpdate();
	}

	private void forceUpdate() {
		// Zero means that, when no location is held, any last-known fix with a positive time is
		// taken.
		long lastestLocationTime = 0;
		if(curLocation!=null){
			lastestLocationTime = curLocation.getTime();
	if(MMCApplication.getInstance().isDebugMode){
				System.out.println((new Date(curLocation.getTime()).toLocaleString()) +"previously updated location lati:" + curLocation.getLatitude() + " Long:" + curLocation.getLongitude());
			}
		}
		List<String> providers = getEnabledValidProviders();


		for(String p:providers){
			// Each provider has its own try, so an exception from one provider does not stop the
			// other from being registered.
			try {
				// A minimum distance of 0 means updates are limited only by the curDuration
				// interval.
				locationManager.requestLocationUpdates(p, curDuration,0, locationListener);
	if(MMCApplication.getInstance().isDebugMode){
					System.out.println("---------request for update " + p);
				}
				Location tempLocation = locationManager.getLastKnownLocation(p);
				if(tempLocation!=null){
					// Keeps the newest fix. For example, with a held time of 1000, a network fix
					// at 900 is skipped and a GPS fix at 1200 is adopted.
					if(tempLocation.getTime()>lastestLocationTime){
						lastestLocationTime = tempLocation.getTime();
						curLocation = tempLocation;
					}
				}
			} catch (Exception err) {
				err.printStackTrace();
			}

		}
	}

	public List<String> getEnabledValidProviders() {
		List<String> result = new ArrayList<String>();
		for(String p:VALID_PROVIDERS){
			if(locationManager.isProviderEnabled(p)){
				result.add(p);
			}
		}
		return result;
	}

	public boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public boolean isGPSEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public String getCurLocationString() {
		if(curLocation == null){
			forceUpdate();
		}


		// Returns null when there is no fix, or when both providers are now disabled even though
		// an older fix is held; otherwise returns "lat,long".
		if(curLocation!=null &&  getEnabledValidProviders().size() != 0){
			return curLocation.getLatitude() + "," + curLocation.getLongitude();
		}else{
			return null;
		}
	}
	public Location getCurLocation() {
		if(curLocation == null){
			forceUpdate();
		}

		return curLocation;
	}
}
