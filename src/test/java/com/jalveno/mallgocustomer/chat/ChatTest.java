package com.jalveno.mallgocustomer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalveno.backend.MGMBackend;
import com.jalveno.common.util.PreferenceUtils;
import com.jalveno.mallgocustomer.BackendTestCase;
import com.jalveno.mallgocustomer.MGMMainActivity;
import com.jalveno.mallgocustomer.R;
import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;
import com.jalveno.mallgocustomer.database.ChatMessageNotification;
import com.jalveno.mallgocustomer.database.MGMDB;
import com.jalveno.mallgocustomer.detail.MGMCommodityDetailActivity;
import com.jalveno.mallgocustomer.detail.MGMStoreDetailActivity;
import com.jalveno.mallgocustomer.entity.InitialChat;
import com.jalveno.mallgocustomer.entity.Messages;
import com.jalveno.mallgocustomer.entity.event.MessageEvent;
import com.jalveno.mallgocustomer.entity.event.SendMessageResult;
import com.jalveno.mallgocustomer.fragment.main.MGMMeMainFragment;
import com.jalveno.mallgocustomer.tmp.TmpEntity;
import com.jalveno.mallgocustomer.volley.MGMHttpEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Chat with a store's owner (issue 11): the chat screens opened as the app opens them. */
public class ChatTest extends BackendTestCase {

	/**
	 * Mobile numbers of the seed's customer (DEMO) and two store owners.
	 */
	private static final String DEMO = "13800000000", WANG = "13900000001", LI = "13900000002";
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private long seedTime;

	@Before
	public void freshBackend() throws Exception {
		// every test starts from the seed: reading a conversation marks its messages read
		backend.stop();
		// Taken just before the seed starts; the conversation list's times are checked relative to
		// it.
		seedTime = System.currentTimeMillis();
		backend = MGMBackend.start(0);
		// The app is pointed at the new backend's port. This has to be repeated after every
		// restart.
		PreferenceUtils.setString(app, MGMHttpEngine.SETTING_API_SERVER, "127.0.0.1:" + backend.getPort());
	}

	@After
	public void closeScreens() {
		// Every screen opened through open() is paused, stopped and destroyed, so none outlives
		// its test.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
		// TmpEntity.LOGIN_TOKEN_VALUE is static and survives between tests, so it is put back.
		TmpEntity.LOGIN_TOKEN_VALUE = "YOUR_LOGIN_TOKEN";
	}

	/**
	 * kv holds name/value pairs in turn; an odd count fails on kv[i + 1]. The token is always
	 * sent, even when it is null.
	 */
	private Object call(String path, Class<?> cls, String token, Object... kv) {
		HashMap<String, Object> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
		p.put(TmpEntity.LOGIN_TOKEN, token);
		final Object[] out = new Object[1];
		// Either the result or the error lands in out[0]. The caller's cast fails if the request
		// failed.
		MGMHttpEngine.getInstance(app).request(path, cls, p, r -> out[0] = r, e -> out[0] = e);
		waitFor(path, () -> out[0] != null);
		return out[0];
	}

	private LoginUserInfo login(String mobile) {
		return (LoginUserInfo) call("user/login/login", LoginUserInfo.class, null, "device_id", "chat-test",
				"username_or_mobile", mobile, "password", "e14fcd72fc01736928c70c08a0328de5");
	}

	/**
	 * login() only fetches the user; this also makes that user the app's logged-in user.
	 */
	private LoginUserInfo logInApp(String mobile) {
		LoginUserInfo u = login(mobile);
		UserSerivce.setLoginUser(app, u);
		return u;
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The next screen started, its intent parcelled as the platform does. */
	private static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Round-trips the intent through a Parcel, so extras that cannot be parcelled fail here as
		// they would between real screens.
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** The running task's top screen, as ActivityManager reports it to the push receiver. */
	private void onTop(Class<?> cls) {
		// The push receiver looks at this top screen to decide whether to notify or to show the
		// message in the open chat.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The sender writes in the conversation, and the push service passes it on to this device. */
	private void says(LoginUserInfo from, int conversation, String content) {
		// The message is stored on the backend first, then the push broadcast for it is sent to
		// the app.
		call("im/sendMessage", SendMessageResult.class, from.logintoken, "conversation_id", conversation, "content", content);
		MessageEvent e = new MessageEvent();
		e.noticeType = MessageEvent.IM_NOTICE;
		e.conversationId = conversation;
		e.fromUserId = from.userId;
		e.fromUserName = from.userName;
		e.content = content;
		app.sendBroadcast(new Intent("com.igexin.sdk.action.push").setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", new Gson().toJson(e).getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "t1").putExtra("messageid", "m" + content.hashCode()));
		// Runs the receiver before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(ListView list, int id) {
		List<String> l = new ArrayList<>();
		// Starts after the header rows, which the adapter counts among its rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return l;
	}

	private static void assertRows(ListView list, int id, String... texts) {
		List<String> want = Arrays.asList(texts);
		try {
			// On timeout, the assertEquals below reports the wanted rows next to the actual ones.
			waitFor("rows " + want, () -> list.getAdapter() != null && rows(list, id).equals(want));
		} catch (AssertionError e) {
			assertEquals(want, list.getAdapter() == null ? null : rows(list, id));
		}
	}

	/** Where each bubble sits in its row as laid out: L(eft) or R(ight). */
	private static String sides(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// Lays out the row at the list's exact width; only then do the bubble's left and right
			// gaps show its side.
			row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), 0);
			row.layout(0, 0, list.getWidth(), row.getMeasuredHeight());
			View bubble = row.findViewById(R.id.textview_chat_content);
			// The bubble is 'L' when it sits closer to the row's left edge than to its right edge.
			s.append(bubble.getLeft() < row.getWidth() - bubble.getRight() ? 'L' : 'R');
		}
		return s.toString();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int unread(int conversation) {
		MGMDB db = new MGMDB(app);
		ChatMessageNotification n = ChatMessageNotification.getMessageNotificationByConversationId(conversation, db.getReadableDatabase());
		db.close();
		// Returns -1 when the conversation has no notification row, which is not the same as a
		// count of 0.
		return n == null ? -1 : n.count;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void contactTheSellerOnStoreAndItemPagesOpensTheOwnersConversation() {
		logInApp(DEMO);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.2352);
		here.setLongitude(121.48);
		here.setTime(System.currentTimeMillis());
		// The store page gets a location fix before it opens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		MGMStoreDetailActivity store = open(MGMStoreDetailActivity.class,
				new Intent(app, MGMStoreDetailActivity.class).putExtra("store_id", 1).putExtra("new_store_id", -1));
		waitFor("store", () -> "衣尚女装".equals(text(store, R.id.txt_store_name)));
		store.findViewById(R.id.textview_contacts_seller).performClick();
		MGMMainChatActivity chat = open(MGMMainChatActivity.class, started(store, MGMMainChatActivity.class));
		ListView list = list(chat);
		assertRows(list, R.id.textview_chat_content, "有的，亲，M 码还有三件", "可以用满减券吗？", "可以的，满200减30", "今天到店还送小礼品哦");
		assertEquals("王老板", text(chat, R.id.textview_action_title));
		// Only the second message of this page was written by the customer.
		assertEquals("LRLL", sides(list));
		// the header row brings the earlier page
		list.getAdapter().getView(0, null, list).performClick();
		assertRows(list, R.id.textview_chat_content, "你好，碎花连衣裙还有 M 码吗？", "有的，亲，M 码还有三件", "可以用满减券吗？",
				"可以的，满200减30", "今天到店还送小礼品哦");
		assertEquals("RLRLL", sides(list));
		// the item page opens the same conversation
		MGMCommodityDetailActivity item = open(MGMCommodityDetailActivity.class,
				new Intent(app, MGMCommodityDetailActivity.class).putExtra("commodityId", 1).putExtra("fromDisplay", false));
		waitFor("item", () -> "碎花连衣裙".equals(text(item, R.id.txt_commodity_name)));
		item.findViewById(R.id.textview_contacts_seller).performClick();
		// The item page passes store 1, so it leads to the same conversation.
		assertEquals(1, started(item, MGMMainChatActivity.class).getIntExtra("store_id", 0));
		// the owner can't chat with himself
		logInApp(WANG);
		store.findViewById(R.id.textview_contacts_seller).performClick();
		assertEquals("不能与自己聊天喔~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(store).getNextStartedActivity());
	}
	@Test
	public void sentMessageShowsAtOnceReachesTheServerAndIsThereOnReopening() {
		logInApp(DEMO);
		// as the store page starts it
		Intent intent = new Intent(app, MGMMainChatActivity.class).putExtra("store_id", 1);
		MGMMainChatActivity chat = open(MGMMainChatActivity.class, intent);
		ListView list = list(chat);
		TextView input = (TextView) chat.findViewById(R.id.edittext_chat_content);
		// The conversation opens on its last four messages.
		waitFor("messages", () -> rows(list, R.id.textview_chat_content).size() == 4);
		// Whitespace only counts as empty.
		input.setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		input.setText("我下午三点到店");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor("sent", () -> rows(list, R.id.textview_chat_content).size() == 5);
		assertEquals("我下午三点到店", rows(list, R.id.textview_chat_content).get(4));
		assertEquals("刚刚", rows(list, R.id.textview_send_time).get(4));
		assertEquals("LRLLR", sides(list));
		assertEquals("", input.getText().toString());
		// the owner gets it, once
		Messages m = (Messages) call("im/messages", Messages.class, login(WANG).logintoken, "conversation_id", 1, "page", 1);
		// The new message follows id 5 as id 6 and is the last in the page, so it reached the
		// owner exactly once.
		assertEquals(Arrays.asList(5, 6), Arrays.asList(m.messages.get(2).imMessageId, m.messages.get(3).imMessageId));
		assertEquals("我下午三点到店", m.messages.get(3).content);
		assertEquals(1, m.messages.get(3).fromUserId);
		ListView again = list(open(MGMMainChatActivity.class, intent));
		// Reopening shows the last four messages, the sent one now last.
		assertRows(again, R.id.textview_chat_content, "可以用满减券吗？", "可以的，满200减30", "今天到店还送小礼品哦", "我下午三点到店");
		assertEquals("RLLR", sides(again));
	}
	@Test
	public void pushedMessageShowsInTheOpenChatAndOpeningClearsUnreadAndNotification() {
		logInApp(DEMO);
		LoginUserInfo wang = login(WANG);
		// The app is elsewhere, so pushes become notifications.
		onTop(MGMMainActivity.class);
		says(wang, 1, "Are you coming today?");
		// The notification id is the conversation id. Its number counts the pushed messages.
		assertEquals(1, shadowOf(notifications()).getNotification(1).number);
		says(wang, 1, "We close at nine.");
		Notification n = shadowOf(notifications()).getNotification(1);
		assertEquals("We close at nine.", shadowOf(n).getContentText());
		assertEquals(2, n.number);
		assertEquals(2, unread(1));
		// Opening the conversation clears both its notification and its unread count.
		MGMMainChatActivity chat = open(MGMMainChatActivity.class, new Intent(app, MGMMainChatActivity.class).putExtra("store_id", 1));
		ListView list = list(chat);
		assertRows(list, R.id.textview_chat_content, "可以的，满200减30", "今天到店还送小礼品哦", "Are you coming today?", "We close at nine.");
		assertEquals(0, shadowOf(notifications()).size());
		assertEquals(0, unread(1));
		// With the chat on top, a push goes into the list and raises no notification.
		onTop(MGMMainChatActivity.class);
		says(wang, 1, "See you.");
		assertRows(list, R.id.textview_chat_content, "可以的，满200减30", "今天到店还送小礼品哦", "Are you coming today?", "We close at nine.", "See you.");
		// All five messages are the owner's.
		assertEquals("LLLLL", sides(list));
		assertEquals(0, shadowOf(notifications()).size());
		// a message of another conversation stays out of this one
		LoginUserInfo li = login(LI);
		// The customer opens a conversation with store 3, whose owner then writes in it.
		InitialChat other = (InitialChat) call("im/initChat", InitialChat.class, UserSerivce.getLoginUser(app).logintoken, "store_id", 3);
		says(li, other.conversation.imConversationId, "Hello!");
		assertEquals(5, rows(list, R.id.textview_chat_content).size());
		// the next one while elsewhere is notified afresh
		onTop(MGMMainActivity.class);
		says(wang, 1, "Bye.");
		// The count starts again at 1 because opening the chat cleared the earlier notification.
		assertEquals(1, shadowOf(notifications()).getNotification(1).number);
	}
	private static ImageView pic(ListView list, int row) {
		return (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.imageview_user_pic);
	}

	@Test
	public void conversationListFromMeTabAndNotificationShowsEachConversationAndOpensIt() {
		LoginUserInfo me = logInApp(DEMO);
		// a second conversation: store 3's owner answers while the user is elsewhere
		int li = ((InitialChat) call("im/initChat", InitialChat.class, me.logintoken, "store_id", 3)).conversation.imConversationId;
		onTop(MGMMainActivity.class);
		says(login(LI), li, "Welcome!");
		// Taken before the chat opens, because opening it cancels the notification.
		Intent fromNotification = shadowOf(shadowOf(notifications()).getNotification(li).contentIntent).getSavedIntent();
		FragmentActivity host = open(FragmentActivity.class, new Intent(app, FragmentActivity.class));
		// A bare FragmentActivity hosts the "me" tab. The pending transaction has to run before
		// its row can be found.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MGMMeMainFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.layout_chat_list).performClick();
		MGMChatListActivity chats = open(MGMChatListActivity.class, started(host, MGMChatListActivity.class));
		ListView list = list(chats);
		// The conversation with the newest message comes first.
		assertRows(list, R.id.textview_user_name, "李店长", "王老板");
		assertEquals(Arrays.asList("Welcome!", "今天到店还送小礼品哦"), rows(list, R.id.textview_last_content));
		assertEquals(Arrays.asList("1", "1"), rows(list, R.id.textview_unread));
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.textview_unread).getVisibility());
		List<String> times = rows(list, R.id.textview_update_time);
		assertEquals("刚刚", times.get(0));
		// The seed's last message in conversation 1 is 0.26 day old: 0.26 × 86,400,000 =
		// 22,464,000 ms, i.e. 6 h 14 min 24 s before seedTime. Only the trailing HH:mm is
		// compared.
		String seedLast = new SimpleDateFormat("HH:mm").format(new Date(seedTime - (long) (0.26 * 24 * 3600 * 1000)));
		assertTrue(times.get(1), times.get(1).endsWith(seedLast));
		assertEquals(R.drawable.pic_default_female, shadowOf(pic(list, 0).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pic_default_male, shadowOf(pic(list, 1).getDrawable()).getCreatedFromResId());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MGMMainChatActivity chat = open(MGMMainChatActivity.class, started(chats, MGMMainChatActivity.class));
		assertRows(list(chat), R.id.textview_chat_content, "Welcome!");
		assertEquals("李店长", text(chat, R.id.textview_action_title));
		assertEquals(0, shadowOf(notifications()).size());
		// the notification opens the list again, the conversation now read
		assertEquals(MGMChatListActivity.class.getName(), fromNotification.getComponent().getClassName());
		ListView again = list(open(MGMChatListActivity.class, fromNotification));
		assertRows(again, R.id.textview_user_name, "李店长", "王老板");
		// Once the conversation has been read, its unread badge is gone.
		assertEquals(View.GONE, again.getAdapter().getView(0, null, again).findViewById(R.id.textview_unread).getVisibility());
		// the owner's list shows the customer's own picture
		logInApp(WANG);
		// The same notification intent, opened by the owner, lists the owner's own conversations.
		ListView owners = list(open(MGMChatListActivity.class, fromNotification));
		assertRows(owners, R.id.textview_user_name, "demo");
		String avatar = ImageLoader.getInstance().getLoadingUriForView(pic(owners, 0));
		// Compared as a prefix, because the loading URI may carry more after the image path.
		assertTrue(avatar, avatar.startsWith(backend.baseUrl() + "/images/avatar_sky.png"));
	}
}
