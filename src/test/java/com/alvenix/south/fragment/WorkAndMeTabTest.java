package com.alvenix.south.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.alvenix.south.activity.AccountActivity;
import com.alvenix.south.activity.ClientNewsActivity;
import com.alvenix.south.activity.CompanyNewActivity;
import com.alvenix.south.activity.ConsultActivity;
import com.alvenix.south.activity.MainActivity;
import com.alvenix.south.activity.MyClientNewsActivity;
import com.alvenix.south.activity.MyCompanyNewActivity;
import com.alvenix.south.activity.MyConsultActivity;
import com.alvenix.south.activity.MySolicitationOfVoteActivity;
import com.alvenix.south.activity.SettingActivity;
import com.alvenix.south.activity.SolicitationOfVoteActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkAndMeTabTest extends AppTest {

	private static MainActivity main(String userName, String passWord) {
		login(userName, passWord);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The work tab's grid once its first new-item counts have come. */
	private static GridView grid(Activity main) {
		waitFor(() -> main.findViewById(R.id.index_main_btns_gridview) != null);
		GridView grid = main.findViewById(R.id.index_main_btns_gridview);
		waitFor(() -> !badge(grid, 0).isEmpty());
		return grid;
	}

	private static ListView meRows(Activity main) {
		main.findViewById(R.id.main_tab_me).performClick();
		waitFor(() -> main.findViewById(R.id.listView1) != null);
		return main.findViewById(R.id.listView1);
	}

	private static String badge(GridView grid, int position) {
		TextView count = grid.getAdapter().getView(position, null, grid).findViewById(R.id.main_btns_item_count);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	private static Intent tap(Activity main, android.widget.AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The most rows that a list of the screen shows, headers and footers aside. */
	private static int rows(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		}
		int most = 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			most = Math.max(most, rows(((ViewGroup) view).getChildAt(i)));
		}
		return most;
	}

	private static void waitForRows(Intent intent) {
		Activity screen = launch(intent);
		waitFor(() -> rows(screen.getWindow().getDecorView()) > 0);
	}

	@Test
	public void workTabButtonsShowTheirNewItemsAndOpenTheirScreens() {
		MainActivity main = main("zhangwei", "123456");
		GridView grid = grid(main);
		String[] counts = { "12", "3", "6", "3", "2", "2" }; // all that the seed holds: the times start empty
		Class<?>[] screens = { CompanyNewActivity.class, SolicitationOfVoteActivity.class, ConsultActivity.class,
				ClientNewsActivity.class, ClientNewsActivity.class, ClientNewsActivity.class };
		String[] types = { null, null, null, "0", "1", "2" };
		for (int i = 0; i < 6; i++) {
			assertEquals(counts[i], badge(grid, i));
			Intent opened = tap(main, grid, i);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(types[i], opened.getStringExtra("type"));
			assertEquals("", badge(grid, i));
			waitForRows(opened);
		}
	}

	@Test
	public void aBadgeCountsOnlyWhatCameAfterTheButtonWasLastOpened() {
		MainActivity main = main("zhangwei", "123456");
		tap(main, grid(main), 0);
		JsonObject post = backend.table("companyNews").get(0).deepCopy().getAsJsonObject();
		post.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000)));
		backend.table("companyNews").add(post);

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = grid(again);
		assertEquals("1", badge(grid, 0));
		assertEquals("3", badge(grid, 1));
	}

	@Test
	public void meTabShowsTheRowsThePrivilegesAllowAndOpensTheirScreens() {
		MainActivity main = main("zhangwei", "123456");
		meRows(main);
		main.findViewById(R.id.main_tab_work).performClick();
		grid(main);
		ListView rows = meRows(main);
		assertEquals(8, rows.getAdapter().getCount());
		Class<?>[] screens = { AccountActivity.class, MyCompanyNewActivity.class, MySolicitationOfVoteActivity.class,
				MyConsultActivity.class, MyClientNewsActivity.class, MyClientNewsActivity.class, MyClientNewsActivity.class,
				SettingActivity.class };
		String[] types = { null, null, null, null, "0", "1", "2", null };
		for (int i = 0; i < 8; i++) {
			Intent opened = tap(main, rows, i);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(types[i], opened.getStringExtra("type"));
			if (i == 0 || i == 7) {
				launch(opened); // the account and settings screens hold no list
			} else {
				waitForRows(opened);
			}
		}

		MainActivity none = main("lina", "654321");
		ListView fewer = meRows(none);
		String[] titles = { "我的账号", "我的投稿", "我发布的邀约投票", "系统设置" };
		assertEquals(titles.length, fewer.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) fewer.getAdapter().getView(i, null, fewer).findViewById(R.id.me_main_item_title)).getText().toString());
		}
		assertEquals(SettingActivity.class.getName(), tap(none, fewer, 3).getComponent().getClassName());
	}
}
