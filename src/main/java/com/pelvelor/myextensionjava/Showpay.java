/*
 * Takes a channel and an amount from ActionScript and starts a payment in one of two ways. For
 * "aibei" it builds the cashier address from url and opens PayMainActivity. For any other channel
 * it posts a JSON order to CHARGE_URL on a worker thread, then hands the server's reply to
 * Pingpp.createPayment on the UI thread. url and CHARGE_URL are static and must be set before
 * payAmount is called. urlpay and context are static too, so PayMainActivity and showMsg can read
 * what the last call left there. A failed charge request is reported in an alert built by showMsg.
 */
package com.pelvelor.myextensionjava;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "payAmount"(channel, amount): channel "aibei" opens the web cashier in PayMainActivity; any
 * other channel posts the order to CHARGE_URL and hands the charge that comes back to Ping++.
 */
public class Showpay implements FREFunction {

	/** The web cashier and the merchant's charge server, set by "webState". */
	public static String url = null;
	public static String CHARGE_URL = null;
	/** What PayMainActivity loads: url with the amount added. */
	public static String urlpay = null;
	/**
	 * Replaced on every call. showMsg builds its dialog on context.getActivity(), so a call must
	 * have happened before any dialog is shown.
	 */
	public static FREContext context = null;

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		context = ctx;
		try {
			// Argument 0 must be an ActionScript String and argument 1 an int. A type mismatch
			// lands in the catch below, and the call then does nothing.
			String channel = args[0].getAsString();
			int amount = args[1].getAsInt();
			Activity activity = context.getActivity();
			if ("aibei".equals(channel)) {
				urlpay = Uri.parse(url).buildUpon()
						.appendQueryParameter("amount", String.valueOf(amount)).build().toString();
				// urlpay is assigned first because the started activity reads it.
				activity.startActivity(new Intent(activity, PayMainActivity.class));
			} else {
				requestCharge(activity, channel, amount);
			}
		} catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException
				| FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void requestCharge(final Activity activity, final String channel, final int amount) {
		// The request runs on its own thread because Android forbids network I/O on the main
		// thread. Both outcomes return through runOnUiThread, since Ping++ starts an activity and
		// showMsg shows a dialog.
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject order = new JSONObject();
					order.put("channel", channel);
					order.put("amount", amount);
					// The raw response body is passed to Ping++ unparsed, as the charge.
					final String charge = post(CHARGE_URL, order.toString());
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Pingpp.createPayment(activity, charge);
						}
					});
				} catch (final Exception e) {
					// Any exception ends here: an HTTP error from post, or a MalformedURLException
					// when CHARGE_URL is null. Its text becomes the second line of the failure
					// dialog.
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							showMsg("支付请求失败", e.toString(), null);
						}
					});
				}
			}
		}).start();
	}

	/** Posts the JSON body and gives the reply's body; a reply that is not 2xx is an IOException. */
	private static String post(String address, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Integer division keeps only 200 to 299. For example, 400 / 100 = 4, which throws
			// "HTTP 400 from …".
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " from " + address);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096 bytes at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs in finally, so the connection is released on the error path too.
			connection.disconnect();
		}
	}

	/**
	 * The message is the title, then each non-empty detail on its own line. The dialog's own title
	 * is fixed, and its only button just closes it.
	 */
	public static void showMsg(String title, String msg1, String msg2) {
		String msg = title;
		// Null or empty lines are left out.
		if (msg1 != null && msg1.length() != 0) {
			msg += "\n" + msg1;
		}
		if (msg2 != null && msg2.length() != 0) {
			msg += "\n" + msg2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getActivity());
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}
}
