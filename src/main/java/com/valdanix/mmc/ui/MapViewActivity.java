/*
 * Shows one location on a Google map from intent extras, and can send that location to a web
 * service as the GPS position of an operation instance or form document. onCreate reads explicit
 * lat/lon extras, or else parses an "operationLocation" string of the form "lat,lon" and wires the
 * submit button to those values. submit stores the coordinates in fields. For forms it first
 * resolves a document id, either the form's existing one or a new one from a CreateFormInfo
 * request, and then calls save, which sends SetGpsInfo. The button is hidden while a request runs,
 * and the SetGpsListener callbacks show it again on the UI thread.
 */
package com.valdanix.mmc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.inject.Inject;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.operation.OnHandleDocId;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.SetGpsInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.SetGpsListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboMapActivity;

public class MapViewActivity extends RoboMapActivity implements OnHandleDocId {
	private MapView mapView;
	private MapController mapController;

	protected static final String TAG = "MapViewActivity";
	
	@Inject
	FormsLibraryModel formLibraryModel;
	
	/**
	 * Comes from the intent, with -1 when absent; in the form path it is replaced by the document
	 * id before save, so save sends that id instead.
	 */
	private int operationInstanceId;

	private Button button;
	/**
	 * Written by submit and read by save, because save may run later, after an asynchronous
	 * document-id request.
	 */
	private double lattiude;
	private double longitude;
	/**
	 * Selects both the document-id step in submit and the SetGpsInfo constructor variant in save.
	 */
	private boolean isForm;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
		setContentView(
			MMCApplication.getInstance().isDebugMode ? R.layout.map_view_debug 
					: R.layout.map_view);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Intent intent = getIntent();

		final String title = intent.getStringExtra("displayName");
		setTitle(title);
		isForm = intent.getBooleanExtra("isForm", false);
		// The value -1 means "not supplied", and the checks below compare against it exactly.
		double lat = intent.getDoubleExtra("com.valdanix.mmc.ui.lat", -1);
		double lon = intent.getDoubleExtra("com.valdanix.mmc.ui.lon", -1);
		operationInstanceId = intent.getIntExtra("operationInstanceId", -1);
        
        button = (Button) findViewById(R.id.locationSubmit);
        // The submit button appears only for an operation instance id of 0 or more.
        button.setVisibility( operationInstanceId >= 0 ? View.VISIBLE : View.GONE );
        
		final String location = intent.getStringExtra("operationLocation");
		
		// If either explicit coordinate was passed, the map only displays it and no submit is
		// offered, whatever the id.
		if( lat != -1 || lon != -1 )
			button.setVisibility(View.GONE);
		
		else if( location != null && location.indexOf(",") > 0) 
		{
			// For example "45.5,-73.6" gives lat 45.5 and lon -73.6; parts after the second are
			// ignored, and without a comma past index 0 both stay at -1.
			String[] locs = location.split(",");
		      
	      	lat = Double.parseDouble(locs[0]);
	        lon = Double.parseDouble(locs[1]);
	        // Final copies are needed because the anonymous listener can capture only final
	        // locals.
	        final double latf = lat;
	        final double lonf = lon;
	        
	        button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					submit(operationInstanceId, latf, lonf);
				}
			});
		}
		
		mapView = (MapView) findViewById(R.id.mapview);

		mapView.setBuiltInZoomControls(true);
		mapView.setStreetView(true);
		mapView.setClickable(true);

		mapController = mapView.getController();
		mapController.setZoom(16);
		
		if( MMCApplication.getInstance().isDebugMode )
			System.out.println(location + " ------------MapViewActivity got lat: " + lat + " got longitude: " + lon);
		
		// Only when both values are still -1 (no extras and no parsable location string) does the
		// activity report failure and close.
		if( lat == -1 && lon == -1 )
		{
			Toast.makeText(this, R.string.cannot_obtain_the_location_, Toast.LENGTH_LONG).show();
			button.setVisibility(View.GONE);
			finish();
		}
		else
		{
	        // GeoPoint takes integer microdegrees, so 45.5 becomes 45500000; the cast truncates
	        // toward zero.
	        int p1 = (int) (lat * 1E6);
	        int p2 = (int) (lon * 1E6);
	        
	        GeoPoint point = new GeoPoint(p1, p2);
			mapController.animateTo(point);
			
			Drawable drawable = getResources().getDrawable(R.drawable.map_overlay);
	        // The activity is passed as the context the overlay uses to build its tap dialog.
	        PunchOverlay itemizedoverlay = new PunchOverlay(drawable, this);
	 
	        OverlayItem overlayitem = new OverlayItem(point, getString( R.string.punch_location ), getString( R.string.you_punched_here_ ) + " " + getString( R.string.latitude) + ":" + lat +" " + getString( R.string.longitude_lower_case) + ":" + lon);
	 
	        itemizedoverlay.addOverlay(overlayitem);
			
			final List<Overlay> mapOverlays = mapView.getOverlays();
			
			mapOverlays.add(itemizedoverlay);
		}
	}
	
	private void submit(int operationInstanceId, double lat, double lon)  
	{
		// Hiding the button blocks repeat submits while a request is running.
		button.setVisibility(View.GONE);
		
		lattiude = lat;
		longitude = lon;
		if( isForm )
			setDocIdPriorToSave(formLibraryModel.selectedForm);
		else
			save();
	}


	/**
	 * Forms use the SetGpsInfo constructor with an extra true argument; other cases use the
	 * three-argument one.
	 */
	protected void save() {
		final JsonWebServiceInfo updateRequest;
		if( isForm )
			updateRequest = new SetGpsInfo(operationInstanceId, lattiude, longitude, true);
		else
			updateRequest = new SetGpsInfo(operationInstanceId, lattiude, longitude);
		
		RIMNetworkListener actionResultListener = 
			new SetGpsListener() 
		{
			@Override
			protected void networkRequestSuccess(Object result) {
				// Toast and view changes are posted to the UI thread rather than made directly in
				// the network callback.
				runOnUiThread( new Runnable() {
					public void run() {
						Toast.makeText(MapViewActivity.this, R.string.gps_location_submitted_successfully_, Toast.LENGTH_LONG).show();
						button.setVisibility(View.VISIBLE);
					}
				});
			}
			
			@Override
			protected void networkRequestFail(Exception fault) {
				super.networkRequestFail(fault);
				android.util.Log.e(TAG, "Could not submit request");
				// Like the success path, the button is restored on the UI thread.
				runOnUiThread( new Runnable() {
					public void run() {
						button.setVisibility(View.VISIBLE);
					}
				});
			}
		};
		
		submitRequest(updateRequest, actionResultListener, MapViewActivity.this);
	}
	
	private void submitRequest( JsonWebServiceInfo ws, RIMNetworkListener listener, Activity act ) {
		final HttpNetworkRequest networkRequest = new HttpNetworkRequest(ws, listener);
		// The listener's status dialog is created before showSendMessage so it exists when shown;
		// only then is the request sent.
		listener.statusDlg = new ProgressDialog(act);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		networkRequest.submitRequest();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void setDocIdPriorToSave(final Form selectedForm) {
		final Form f = formLibraryModel.selectedForm;
		// A documentId above -1 means the form already has a document, so no create request is
		// needed.
		if( f.documentId > -1 )
			onDocIdFound(f.documentId);
		else
			onDocIdNotFound(f);
	}

	@Override
	public void onDocIdNotFound(final Form f) {
		final int formId = f.id;
		JsonWebServiceInfo ws =
			new CreateFormInfo(formId);
		
		CreateFormListener listener = new CreateFormListener() {
			@Override
			protected void networkRequestSuccess(final Object result) {
				runOnUiThread(new Runnable() { public void run() {
					// The result is cast to Integer and stored on both the activity and the Form,
					// so a later submit for the same form goes through onDocIdFound.
					int documentId = ((Integer)result).intValue();
					MapViewActivity.this.operationInstanceId = documentId;
					f.documentId = documentId;
					save();
				}});
			}
		};
		
		submitRequest(ws, listener, MapViewActivity.this);
	}

	@Override
	public void onDocIdFound(final int docId) {
		// save reads operationInstanceId, so it must be set before the call.
		MapViewActivity.this.operationInstanceId = docId;

		save();
	}
	
	/**
	 * Holds the marker items for the map and shows a dialog when one is tapped.
	 */
	class PunchOverlay extends ItemizedOverlay {
		 
        private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
        private Context mContext;
 
        public PunchOverlay(Drawable defaultMarker) {
                  // boundCenterBottom places the marker so that its bottom centre sits on the
                  // GeoPoint.
                  super(boundCenterBottom(defaultMarker));
        }
 
        public PunchOverlay(Drawable defaultMarker, Context context) {
                  super(boundCenterBottom(defaultMarker));
                  mContext = context;
        }
 
        
        public void addOverlay(OverlayItem overlay) {
                mOverlays.add(overlay);
                // populate makes ItemizedOverlay read size and createItem again, so it must follow
                // each add for the new item to be drawn.
                populate();
        }
 
        @Override
        protected OverlayItem createItem(int i) {
                return mOverlays.get(i);
        }
 
        @Override
        public int size() {
                return mOverlays.size();
        }
 
        @Override
        protected boolean onTap(int index) {
                  // Shows the tapped item's title and snippet in a dialog and returns true to mark
                  // the tap as handled.
                  OverlayItem item = mOverlays.get(index);
                  AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                  dialog.setTitle(item.getTitle());
                  dialog.setMessage(item.getSnippet());
                  dialog.show();
                  return true;
        }
 
      }

}
