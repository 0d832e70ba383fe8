/*
 * Handles Google Play purchases through IabHelper and Google sign-in through GoogleApiClient for
 * one activity. A payment runs as doPay (setting up billing on first use), the purchase flow, then
 * a background POST of the purchase JSON to the callback URL; the server reply picks which
 * purchases to consume by developer payload, and each successful consume reports PlatformOnPayEnd.
 * mPurchaseList is shared state: it holds the purchases last sent to the server and is what the
 * server's reply is matched against. The constructor starts the sign-in connection, and the
 * activity must forward onActivityResult so both purchase and sign-in results are handled.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.googleplay.iab.util.IabHelper;
import com.googleplay.iab.util.IabResult;
import com.googleplay.iab.util.Inventory;
import com.googleplay.iab.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlayHelper {
	/**
	 * Used both for the sign-in intent and for connection-failure resolutions, so both results are
	 * picked up by loginActivityResult.
	 */
	private final static int RC_SIGN_IN = 9001;
	public final static String CHANNEL_NAME = "google";
	private final static String TAG1 = "GooglePlay login";
	private static GooglePlayHelper sInstance;

	/**
	 * Null until the first doPay and reset to null if setup fails; the listeners and
	 * queryInventory return early while it is null.
	 */
	private IabHelper mHelper = null;
	/**
	 * Replaced on each successful purchase or inventory query, so a server reply is matched only
	 * against the latest batch sent.
	 */
	private List<Purchase> mPurchaseList;
	/**
	 * Server endpoint from the constructor that receives the purchase JSON in
	 * sendPurchaseToServer.
	 */
	private String mUrlCallback = null;
	private String TAG = "google play helper";
	/**
	 * Created on demand and nulled when hidden, so each show after a hide builds a new dialog.
	 */
	private ProgressDialog m_pDialog = null;

	private Activity mAppActivity;

	/**
	 * On response 7 it re-queries the inventory, which sends the owned purchases to the server
	 * instead of ending the payment; every other failure ends it with PlatformOnPayEnd(0, null,
	 * null).
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				if(result.getResponse() == 7)//Item is already owned
				{
					queryInventory();
				} else {
					switch(result.getResponse()) {
						case 1://User pressed back or canceled a dialog
							break;
						case 3://Billing API version is not supported for the type requested
							break;
						case 5://Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
							break;
						default:
							String msg = "purchase error code:" + result.getResponse() + result.getMessage();
							break;
					}
					MyPlatform.PlatformOnPayEnd(0, null, null);
				}
			} else {
				// A one-element list and JSON array, so the server sees exactly this purchase.
				mPurchaseList = new ArrayList<Purchase>();
				mPurchaseList.add(purchase);

				JSONArray jsonAr = new JSONArray();
				JSONObject ob = purchase.toJsonObject();
				jsonAr.put(ob);
				sendPurchaseToServer(jsonAr, mPurchaseSendServerBack); // send purchase data to server
			}
		}
	};

	/**
	 * Owned purchases are sent to the server in one array; with zero purchases nothing is sent,
	 * and a failed query only shows a toast.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null) return;

			if (result.isFailure()) {
				showToast("Failed to query inventory: " + result);
				return;
			} else {
				Log.d(TAG, "Query inventory was successful.");
				int countPurchase = inventory.getPurchaseCount();
				if (countPurchase > 0) {
					mPurchaseList = inventory.getAllPurchases();

					sendPurchaseToServer(inventory.getAllPurchaseJsonArray(), mPurchaseSendServerBack); // send purchase data to server
				}
			}
		}
	};

	/**
	 * Reports PlatformOnPayEnd status 1 with the item's sku and order id when a single consume
	 * succeeds.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) return;
			if (result.isSuccess()) {
				showToast("pay finished!");
				MyPlatform.PlatformOnPayEnd(1, purchase.getSku(), purchase.getOrderId());
			} else {
				showToast("Error while consuming: " + result);
			}
		}
	};

	/**
	 * Relies on results being index-aligned with purchases; failed consumes report nothing.
	 */
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			int count = purchases.size();
			for (int i=0; i<count; i++) {
				if (results.get(i).isSuccess()) {
					MyPlatform.PlatformOnPayEnd(1, purchases.get(i).getSku(), purchases.get(i).getOrderId());
				}
			}
		}
	};

	/**
	 * Runs on the worker thread from sendPurchaseToServer. Code 0 only shows the server's msg; any
	 * other code reads a data array whose entries with orderState 1 or 1002 select local purchases
	 * by payload. E.g. data holding one entry with orderState 1 and payload "A", with
	 * mPurchaseList holding payloads "A" and "B", consumes only "A".
	 */
	HttpPostCallback mPurchaseSendServerBack = new HttpPostCallback() {

		@Override
		public void onSuccess(String result) {
			try {
				JSONObject info = new JSONObject(result);
				int code = info.getInt("code");
				if (code == 0) {
					String msg = info.getString("msg");
					showToast(msg);
				} else {
					JSONArray data = info.getJSONArray("data");
					int len = data.length();
					List<Purchase> purchases = new ArrayList<Purchase>();
					for (int i=0; i<len; i++) {
						JSONObject ob = data.getJSONObject(i);
						// The value is discarded, but a missing orderId throws and sends the whole
						// reply to the catch block, so nothing is consumed.
						ob.getString("orderId");
						int orderState = ob.getInt("orderState");
						String developerPayload = ob.getString("developerPayload");

						if (orderState == 1 || orderState == 1002) {
							// consume the local purchases whose payload the server confirmed
							for (Purchase purchase : mPurchaseList) {
								// _doPay passes the game's order id as the last launchPurchaseFlow
								// argument, which IabHelper keeps as the developer payload, so
								// this pairs server orders with local purchases.
								if (purchase.getDeveloperPayload().equals(developerPayload)) {
									purchases.add(purchase);
								}
							}
						}
					}
					if (purchases.size() > 0)
						consumePurchase(purchases);
				}
			} catch (Exception e) {
				// Any parse error shows its message; no purchase is consumed and no pay-end result
				// is reported.
				showToast(e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String result) {
			showToast(result);
		}
	};

	/**
	 * True while billing setup is in progress; a doPay during that time only shows a waiting
	 * toast, because mHelper is already non-null.
	 */
	private boolean isInPayIniting = false;

	/**
	 * Starts the sign-in connection at once; billing waits for the first doPay.
	 */
	public GooglePlayHelper(Activity activity, String URL_PAY_CALLBACK) {
		mAppActivity = activity;
		mUrlCallback = URL_PAY_CALLBACK;
		initSignIn();

		sInstance = this;
	}

	/**
	 * Sends the array as form field "json" on a new thread while a progress dialog blocks the
	 * screen. Status 200 passes the body to onSuccess, any other status or exception goes to
	 * onError, and both callbacks run on this worker thread.
	 */
	private void sendPurchaseToServer(final JSONArray purchaseAr, final HttpPostCallback callback) {
		showProgressDialog();
		new Thread() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("json", purchaseAr.toString()));

					HttpPost httpRequest =new HttpPost(mUrlCallback);
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

					HttpClient httpClient = new DefaultHttpClient();
					// Both timeouts are in milliseconds: 20000 ms is 20 seconds.
					httpClient.getParams().setIntParameter("http.socket.timeout", 20000);
					httpClient.getParams().setIntParameter("http.connection.timeout", 20000);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					int code = httpResponse.getStatusLine().getStatusCode();
					if (code == 200) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						callback.onSuccess(strResult);
					} else {
						callback.onError(String.format("http status code:%d", code));
					}
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("network connect error!");
					callback.onError(String.format("%s", e.getMessage()));
				} finally {
					// Runs after the callback returns, whether it succeeded or failed.
					hideProgressDialog();
				}
			}
		}.start();
	}

	/**
	 * Posted to the UI thread; the dialog cannot be cancelled by the user.
	 */
	private void showProgressDialog() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_pDialog==null) {
					m_pDialog = new ProgressDialog(mAppActivity);
					m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					m_pDialog.setMessage("in buying...");
					m_pDialog.setIndeterminate(false);
					m_pDialog.setCancelable(false);
				}
				m_pDialog.show();
			}
		});
	}

	private void hideProgressDialog() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_pDialog != null) {
					m_pDialog.dismiss();
					m_pDialog = null;
				}
			}
		});
	}

	public static GooglePlayHelper getInstance() {
		return sInstance;
	}

	/**
	 * The first call builds IabHelper and starts the purchase only after setup succeeds; later
	 * calls buy at once unless setup is still running.
	 */
	public void doPay(final String orderId, final String sku, final String productName) {
		if (mHelper == null) {
			if (!isInPayIniting) {
				isInPayIniting = true;

				mHelper = new IabHelper(mAppActivity);
				mHelper.enableDebugLogging(false);
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						isInPayIniting = false;
						if (!result.isSuccess()) {
							showToast("Problem setting up in-app billing: "+result);
							// Cleared so the next doPay tries setup again; the failed payment is
							// ended with status 0.
							mHelper = null;

							MyPlatform.PlatformOnPayEnd(0, null, null);
						} else {
							_doPay(orderId, sku, productName);
						}
					}
				});
			}
		} else {
			if (!isInPayIniting)
				_doPay(orderId, sku, productName);
			else
				showToast("Waiting for setting up in-app billing~");
		}
	}

	public void _doPay(final String orderId, final String sku, final String productName) {
		// 10001 is the request code whose result IabHelper picks up from onActivityResult; the
		// result goes to mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(mAppActivity, sku, 10001, mPurchaseFinishedListener, orderId);
	}

	public void showToast(final String msg) {
		mAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mAppActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Every result goes to the billing helper (when it exists) and then to the sign-in check,
	 * which ignores other request codes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null)
			mHelper.handleActivityResult(requestCode, resultCode, data);

		loginActivityResult(requestCode, resultCode, data);
	}

	public void queryInventory() {
		mAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread; does nothing if billing was never set up.
				if (mHelper != null)
					mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Skipped while mPurchaseList is null; an exception from consumeAsync is printed and
	 * swallowed, so no pay-end result is sent.
	 */
	private void consumePurchase(final List<Purchase> consumePurchases) {
		if (mPurchaseList != null) {
			mAppActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						mHelper.consumeAsync(consumePurchases, mConsumeMultiFinishedListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// for google play login info
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Both methods are called on the worker thread of sendPurchaseToServer, so implementations
	 * must post UI work themselves.
	 */
	interface HttpPostCallback {
		void onSuccess(String result);
		void onError(String result);
	}

	/**
	 * Only logs connection changes; no sign-in state is kept here.
	 */
	private com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks mConnectionCallback =
			new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle bundle) {
					Log.d(TAG1, "onConnected:"+bundle);
				}

				@Override
				public void onConnectionSuspended(int i) {
					Log.d(TAG1, "onConnectSuspended:"+i);
				}
			};

	private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener =
			new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
					Log.d(TAG1, "onConnectedFailed:"+connectionResult);
					try {
						if (connectionResult.hasResolution()) {
							// The resolution's result comes back with RC_SIGN_IN and is treated as
							// a sign-in result.
							connectionResult.startResolutionForResult(mAppActivity, RC_SIGN_IN);
						}
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				}
			};

	/**
	 * Builds the client once, asking for an ID token for the server client id and the "profile"
	 * scope, but calls connect on every call.
	 */
	public void initSignIn() {
		if (mGoogleApiClient == null) {
			GoogleSignInOptions gso = new GoogleSignInOptions
					.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
					.build();

			mGoogleApiClient = new GoogleApiClient.Builder(mAppActivity)
					.addConnectionCallbacks(mConnectionCallback)
					.addOnConnectionFailedListener(mConnectionFailedListener)
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
					.addScope(new Scope("profile"))
					.build();
		}
		mGoogleApiClient.connect();
	}

	public void googleplaySignIn() {
		// Needs mGoogleApiClient, which the constructor creates through initSignIn.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mAppActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	public void googleplaySignout() {
		// Sign-out only happens while connected, and its result is ignored.
		if (mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
			Auth.GoogleSignInApi.signOut(mGoogleApiClient)
					.setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(@NonNull Status status) {
						}
					});
		}
	}

	private void loginActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}

	private void handleSignInResult(GoogleSignInResult result) {
		// Success reports status 1 with the account id and ID token under "google"; failure only
		// shows a toast and reports nothing to MyPlatform.
		if (result!=null && result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			String accountId = acct.getId();
			String accountToken = acct.getIdToken();
			MyPlatform.PlatformOnLogin(1, accountId, accountToken, CHANNEL_NAME);
		} else {
			Toast.makeText(mAppActivity, "Login Failed!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Has no body, so calling it has no effect on this channel.
	 */
	public void inviteFriend()
    {
    }
}
