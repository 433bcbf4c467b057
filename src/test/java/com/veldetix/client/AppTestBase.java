package com.veldetix.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.Logon;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.widget.AppLoading;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/** Starts the stand-in backend once and points the app at it; waits for replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void pointAtServer() {
		server = StubServer.get();
		System.setProperty("veldetix.server", server.url());
		HttpBase.isLogin = false;
		HttpBase.UsersIdenId = HttpBase.CityId = 0;
		HttpBase.CityName = "";
		HttpBase.UserId = HttpBase.Token = HttpBase.HeadImg = "";
		HttpBase.RealName = "登录/注册";
		HttpBase.Mobile = "登录后可获得更多优惠";
		AppUtils.Latitude = AppUtils.Longitude = 0;
		AppUtils.StrQuery = "";
		AppLoading.close();
		keepImagesOnThisMachine();
	}

	/** Replies still under way would reach the next test's main looper: let them land first. */
	@After
	public void settle() {
		idleRequests();
		ImageLoader.getInstance().stop();
	}

	/** Waits until no request is under way, then lets its reply land. */
	protected static void idleRequests() {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) Requests.client().getThreadPool();
		waitFor(() -> requests.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Tests reach no outside host: the image loader fetches only from this machine (the app's map picture names Baidu's). */
	private static void keepImagesOnThisMachine() {
		Application app = RuntimeEnvironment.getApplication();
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).imageDownloader(new BaseImageDownloader(app) {
			@Override
			protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
				if (!uri.startsWith("http://127.0.0.1:")) {
					throw new IOException("not on this machine: " + uri);
				}
				return super.getStreamFromNetwork(uri, extra);
			}
		}).build());
	}

	/** The app's shared request client. */
	private static class Requests extends HttpBase {
		static AsyncHttpClient client() {
			return mClient;
		}
	}

	/** Logs in through the app's own request and HttpBase.Login, as UserLogin does. */
	protected static void login(String mobile, String pwd) {
		final Logon[] reply = new Logon[1];
		new MainHttp().Logon(mobile, pwd, RuntimeEnvironment.getApplication(), new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				reply[0] = new Gson().fromJson(response, Logon.class);
			}

			@Override
			public void onFailure(String message) {
				fail("log-in failed: " + message);
			}
		});
		waitFor(() -> reply[0] != null);
		if (reply[0].ActionId != 0) {
			fail("log-in refused: " + reply[0].ActionName);
		}
		HttpBase.Login(RuntimeEnvironment.getApplication(), reply[0], pwd);
	}

	/** Idles the main looper until the condition holds (replies arrive from a background thread). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
