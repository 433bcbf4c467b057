/*
 * Drives the log-in, registration, forgotten-password and password-change screens through their
 * click handlers against the test server. Each test fills the fields one at a time and checks the
 * message shown for each missing or wrong field. It then makes one request fail to check the
 * network-error message. Finally it completes the action and checks the result through the
 * server's records or a fresh log-in.
 */
package com.veldetix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.veldetix.client.http.HttpBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class UserAccountTest extends UserTestBase {
	/**
	 * The messages for a successful and a refused log-in; logIn's results are compared with them
	 * too.
	 */
	static final String OK = "登录成功", REFUSED = "用户名或密码错误";

	@Test
	public void logInChecksTheFieldsThenFillsTheStateSavesAutoLoginAndCloses() {
		UserLogin a = Robolectric.setupActivity(UserLogin.class);
		a.findViewById(R.id.forget).performClick();
		assertEquals(UserPwdForget.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.register).performClick();
		assertEquals(UserRegister.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		type(a, R.id.Mobile, "1380000000");
		assertEquals("请输入您的手机号", toastOnClick(a, R.id.login));
		type(a, R.id.Mobile, "13800000001");
		assertEquals("请输入您的密码", toastOnClick(a, R.id.login));
		type(a, R.id.Pwd, "654321");
		// The server refuses this password, and the screen stays open.
		assertEquals(REFUSED, toastOnClick(a, R.id.login));
		assertFalse(a.isFinishing());
		// Adding down/ to the server address makes the request fail, so the screen shows its
		// network-error message. The address is restored at once so later steps reach the server
		// again.
		System.setProperty("veldetix.server", server.url() + "down/");
		assertEquals("网络异常", toastOnClick(a, R.id.login));
		System.setProperty("veldetix.server", server.url());
		type(a, R.id.Pwd, "123456");
		assertEquals(OK, toastOnClick(a, R.id.login));
		assertTrue(a.isFinishing());
		assertTrue(HttpBase.isLogin);
		assertEquals("13800000001", HttpBase.Mobile);
		// The state is compared with the server's record for this user, not with fixed values.
		assertEquals(server.user("13800000001").Token, HttpBase.Token);
		assertEquals(server.user("13800000001").UserIdenId, HttpBase.UsersIdenId);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		assertTrue(prefs.getBoolean("isLogin", false));
		assertEquals("13800000001", prefs.getString("Mobile", ""));
		assertEquals("123456", prefs.getString("Pwd", ""));
	}

	@Test
	public void registerChecksEachFieldThenRegistersInTheChosenCity() {
		UserRegister a = Robolectric.setupActivity(UserRegister.class);
		assertEquals("请输入手机号", toastOnClick(a, R.id.GetCode));
		assertEquals("请输入您的手机号", toastOnClick(a, R.id.register));
		type(a, R.id.Mobile, "13770000002");
		assertEquals("请输入您的密码", toastOnClick(a, R.id.register));
		type(a, R.id.Pwd, "abc123");
		assertEquals("请确认您的密码", toastOnClick(a, R.id.register));
		type(a, R.id.Pwd1, "abc123");
		assertEquals("请选择您所在城市", toastOnClick(a, R.id.register));
		EditText city = a.findViewById(R.id.CityName);
		// Waits until the screen has set the city field's focus listener; focusing before that
		// would open nothing. The dialog that then opens is answered with its second item.
		waitFor(() -> city.getOnFocusChangeListener() != null);
		city.requestFocus();
		shadowOf(latestDialog()).clickOnItem(1);
		assertEquals("请输入验证码", toastOnClick(a, R.id.register));
		toastOnClick(a, R.id.GetCode);
		// After the code request, the button shows a countdown and stops taking clicks.
		assertTrue(text(a, R.id.GetCode).endsWith("秒后重发"));
		assertFalse(a.findViewById(R.id.GetCode).isClickable());
		// The code is read from the server for this number, so it must be requested first.
		type(a, R.id.VerifyCode, server.verifyCode("13770000002"));
		System.setProperty("veldetix.server", server.url() + "down/");
		assertEquals("网络异常", toastOnClick(a, R.id.register));
		System.setProperty("veldetix.server", server.url());
		toastOnClick(a, R.id.register);
		assertTrue(a.isFinishing());
		// No log line may contain the password.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("abc123")));
		// The name in the city field must be the one the server stored for the new user.
		assertEquals(city.getText().toString(), server.user("13770000002").CityName);
		assertEquals(OK, logIn("13770000002", "abc123"));
	}

	@Test
	public void forgottenPasswordChecksTheFieldsThenIsReplacedByTheNewOne() {
		server.addUser("13770000003", "old111", 1);
		UserPwdForget a = Robolectric.setupActivity(UserPwdForget.class);
		// This screen's messages are read through dialogOnClick, not toastOnClick.
		assertEquals("请输入手机号", dialogOnClick(a, R.id.GetCode));
		assertEquals("请输入您的手机号", dialogOnClick(a, R.id.next));
		type(a, R.id.Mobile, "13770000003");
		assertEquals("请输入验证码", dialogOnClick(a, R.id.next));
		a.findViewById(R.id.GetCode).performClick();
		// A plain performClick does not wait for the reply, so the test polls until the countdown
		// text appears.
		waitFor(() -> text(a, R.id.GetCode).endsWith("秒后重发"));
		type(a, R.id.VerifyCode, server.verifyCode("13770000003"));
		assertEquals("请输入新密码", dialogOnClick(a, R.id.next));
		type(a, R.id.NewPwd, "new222");
		System.setProperty("veldetix.server", server.url() + "down/");
		assertEquals("网络异常", dialogOnClick(a, R.id.next));
		System.setProperty("veldetix.server", server.url());
		dialogOnClick(a, R.id.next);
		assertTrue(a.isFinishing());
		// After the reset the old password must be refused and the new one accepted.
		assertEquals(REFUSED, logIn("13770000003", "old111"));
		assertEquals(OK, logIn("13770000003", "new222"));
	}

	@Test
	public void passwordChangeChecksTheFourFieldsThenTheNewOneLogsIn() {
		server.addUser("13770000008", "old111", 1);
		// The account is created and logged in before the screen opens.
		logIn("13770000008", "old111");
		UserPwdUpdate a = Robolectric.setupActivity(UserPwdUpdate.class);
		assertEquals("请输入旧密码", toastOnClick(a, R.id.GetCode));
		assertEquals("请输入旧密码", toastOnClick(a, R.id.next));
		type(a, R.id.OldPwd, "old111");
		assertEquals("请输入新密码", toastOnClick(a, R.id.next));
		type(a, R.id.NewPwd, "new222");
		assertEquals("请输入确认密码", toastOnClick(a, R.id.next));
		type(a, R.id.NewPwd2, "new333");
		assertEquals("两次输入的密码不一致", toastOnClick(a, R.id.next));
		type(a, R.id.NewPwd2, "new222");
		toastOnClick(a, R.id.GetCode);
		assertTrue(text(a, R.id.GetCode).endsWith("秒后重发"));
		type(a, R.id.VerifyCode, server.verifyCode("13770000008"));
		toastOnClick(a, R.id.next);
		assertTrue(a.isFinishing());
		// After the change, the saved log-in flag must be false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isLogin", true));
		assertEquals(REFUSED, logIn("13770000008", "old111"));
		assertEquals(OK, logIn("13770000008", "new222"));
	}
}
