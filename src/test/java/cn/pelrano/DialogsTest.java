/*
 * Shows each dialog over a bare Robolectric activity and drives it through its buttons or list.
 * Each test checks what the dialog starts, whether it closes, and what it reports to a listener
 * that records each callback as message/code. The pick helper reads every row's text from the
 * adapter before clicking one, so a test can check both the rows offered and the position
 * reported.
 */
package cn.pelrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelrano.activity.R;
import cn.pelrano.dialog.ChoiceClassifyDialog;
import cn.pelrano.dialog.DialPhoneDialog;
import cn.pelrano.dialog.HomePageChoiceAreaDialog;
import cn.pelrano.listener.MyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: the dialogs the app offers to callers, used as a caller would. */
public class DialogsTest extends AppTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets a fresh caller and an
	 * empty report list.
	 */
	private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> reported = new ArrayList<String>();
	private final MyListener listener = new MyListener() {
		@Override
		public void refreshActivity(String message, int code) {
			reported.add(message + "/" + code);
		}
	};

	private static List<String> pick(Dialog dialog, int position) {
		ListView list = (ListView) dialog.findViewById(R.id.choice_province_listView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		// The click passes a null view, so only the position and id reach the item listener.
		list.performItemClick(null, position, position);
		return titles;
	}

	@Test
	public void dialPhoneConfirmsThenCallsTheTrimmedNumber() {
		Dialog dial = new DialPhoneDialog(caller, " 0871-63000001 ");
		dial.show();
		assertEquals(" 0871-63000001 ", ((TextView) dial.findViewById(R.id.dial_phone_btn)).getText().toString());
		dial.findViewById(R.id.dial_query_btn).performClick();
		Intent call = shadowOf(caller).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The shown text keeps its spaces, while the dialed URI has them trimmed.
		assertEquals("tel:0871-63000001", call.getDataString());
		assertFalse(dial.isShowing());

		Dialog blank = new DialPhoneDialog(caller, "  ");
		blank.show();
		blank.findViewById(R.id.dial_query_btn).performClick();
		assertFalse(blank.isShowing());
		Dialog cancelled = new DialPhoneDialog(caller, "13800000001");
		cancelled.show();
		cancelled.findViewById(R.id.dial_cancel_btn).performClick();
		assertFalse(cancelled.isShowing());
		// Neither the blank number nor the cancel started an activity; the call intent was already
		// taken off the queue above.
		assertEquals(null, shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void choiceClassifyReportsThePositionWithCode4Or5Only() {
		List<String> titles = Arrays.asList("火锅店", "披萨店", "过桥米线");
		// Code 6 still closes the dialog but reports nothing, so only two entries are expected.
		for (int num : new int[] { 4, 5, 6 }) {
			Dialog classify = new ChoiceClassifyDialog(caller, listener, titles, num);
			classify.show();
			assertEquals(titles, pick(classify, 2));
			assertFalse(classify.isShowing());
		}
		// Each entry is the picked position 2 joined to the num passed in.
		assertEquals(Arrays.asList("2/4", "2/5"), reported);
	}

	@Test
	public void homePageChoiceAreaReportsThePositionWithCode1() {
		Dialog area = new HomePageChoiceAreaDialog(caller, listener, Arrays.asList("五华区", "盘龙区"));
		area.show();
		assertEquals("请选择地区", ((TextView) area.findViewById(R.id.choice_textView)).getText().toString());
		assertEquals(Arrays.asList("五华区", "盘龙区"), pick(area, 1));
		assertEquals(Arrays.asList("1/1"), reported);
		assertFalse(area.isShowing());
	}
}
