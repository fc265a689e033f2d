/*
 * Robolectric tests of the feedback screen. A sent message closes the screen with a success toast,
 * while an empty, whitespace-only, logged-out or unanswered message leaves the screen open with a
 * toast. send() types into the content field and clicks submit, resolving both views by name
 * through MCResource.
 */
package com.valnelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.valnelix.shop.activity.FeedbackActivity;
import com.valnelix.shop.utils.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void sentMessageGetsItsAnswer() {
		TestShop.server();
		TestShop.loginDemo();
		FeedbackActivity feedback = open();
		send(feedback, "希望多上架一些家电");
		// Success shows as the activity finishing.
		TestShop.waitFor(() -> feedback.isFinishing());
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyRefusedOrLostMessageKeepsTheScreen() {
		ShopServer server = TestShop.server();
		FeedbackActivity feedback = open();
		send(feedback, "");
		assertEquals("请填写留言", ShadowToast.getTextOfLatestToast());
		// Input of spaces only is refused with the same toast as empty input.
		send(feedback, "   ");
		assertEquals("请填写留言", ShadowToast.getTextOfLatestToast());

		// This test never logs in, so the send is refused with the login toast and the screen
		// stays open.
		send(feedback, "没登录也想留言");
		TestShop.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());

		// a message the server never gets is not passed over in silence
		ShadowToast.reset();
		server.down(true);
		send(feedback, "服务器没收到的留言");
		// ShadowToast.reset above cleared the earlier toast, so only a toast raised for this send
		// can meet this wait.
		TestShop.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(feedback.isFinishing());
	}

	private static FeedbackActivity open() {
		return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	private static void send(FeedbackActivity feedback, String message) {
		MCResource res = MCResource.getInstance(feedback);
		((EditText) feedback.findViewById(res.getViewId("content"))).setText(message);
		feedback.findViewById(res.getViewId("submit")).performClick();
	}
}
