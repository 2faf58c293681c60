/*
 * Exercises the contact picker in single and multiple choice. The cases covered are expanding and
 * collapsing the department tree, switching to the group tab, searching, and the result returned.
 * Single choice returns result code 11 with the picked person's or group's chat name and finishes.
 * Multiple choice is opened with preselected ids and returns the ticked ids when the back text is
 * pressed.
 */
package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.south.ContactsTest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.view.TitleSearchEdit;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactsPickerTest extends ContactsTest {

	/**
	 * With no ids the intent is empty, which the picker treats as single choice. Any ids switch on
	 * multiple choice and become the preselected list.
	 */
	private static SelectContactActivity open(Integer... ids) {
		Intent intent = new Intent();
		if (ids.length > 0) {
			intent.putExtra("isMultipleChoice", true).putExtra("ids", new ArrayList<Integer>(Arrays.asList(ids)));
		}
		return Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
	}

	/**
	 * Joins every row's label in adapter order with commas, so a whole tree state fits in one
	 * assertion.
	 */
	private static String texts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(i > 0 ? "," : "").append(((TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.contact_choice_addresslist_text)).getText());
		}
		return b.toString();
	}

	/**
	 * Opens the title bar search, types the text, then fires the search action, since the picker
	 * searches only on that action.
	 */
	private static void search(SelectContactActivity picker, String text) {
		picker.findViewById(R.id.back_and_search_titlebar_search).performClick();
		TitleSearchEdit edit = picker.findViewById(R.id.InBack_title_search_edit);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void singleChoiceExpandsAndCollapsesTheTreeAndReturnsThePickedPerson() {
		loginAndLoad("zhangwei", "123456");
		SelectContactActivity picker = open();
		ListView list = picker.findViewById(R.id.contact_main_expandable_listview);
		assertEquals("综合部,经营部", texts(list));
		// Tapping a department toggles it. Row 1 is then the first section, whose people are
		// listed before its subgroup.
		tapRow(list, 0);
		tapRow(list, 1);
		assertEquals("综合部,人事科,张伟,李娜,招聘组,行政科,经营部", texts(list));
		// Collapsing the top department and opening it again shows its sections closed, so inner
		// expansion is not remembered.
		tapRow(list, 0);
		assertEquals("综合部,经营部", texts(list));
		tapRow(list, 0);
		assertEquals("综合部,人事科,行政科,经营部", texts(list));
		// Row 3 is the second top department. Once it is open, row 5 is a person, and picking one
		// returns and finishes.
		tapRow(list, 3);
		tapRow(list, 5);
		assertEquals(11, shadowOf(picker).getResultCode());
		assertEquals("im_zhaolei", shadowOf(picker).getResultIntent().getStringExtra("imUserName"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void singleChoiceSearchesPeopleAndPicksGroupsButNotEmptyOnes() {
		loginAndLoad("zhangwei", "123456");
		// Emptying the first group's members makes tapping that group show a toast instead of
		// returning.
		MyApplication.getInstance().getGroupBean().groupList.get(0).groupUserList.clear();
		SelectContactActivity picker = open();
		ListView list = picker.findViewById(R.id.contact_main_expandable_listview);
		picker.findViewById(R.id.contact_groupchat).performClick();
		tapRow(list, 0);
		assertEquals("该群组没有任何人员", ShadowToast.getTextOfLatestToast());
		search(picker, "人事");
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		// A picked group returns its group id as the chat name.
		assertEquals("g_hr", shadowOf(picker).getResultIntent().getStringExtra("imUserName"));

		picker = open();
		ListView people = picker.findViewById(R.id.contact_main_expandable_listview);
		search(picker, "刘洋");
		assertEquals(1, people.getAdapter().getCount());
		tapRow(people, 0);
		assertEquals("im_liuyang", shadowOf(picker).getResultIntent().getStringExtra("imUserName"));
	}

	@Test
	public void multipleChoiceTicksPeopleAndWholeGroupsAndReturnsTheIds() {
		loginAndLoad("zhangwei", "123456");
		// Opened with id 2 preselected. Row 2 is a person under the second department once row 1
		// has opened it.
		SelectContactActivity picker = open(2);
		ListView list = picker.findViewById(R.id.contact_main_expandable_listview);
		tapRow(list, 1);
		tapRow(list, 2);
		assertTrue(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.multipleCheckBox)).isChecked());
		picker.findViewById(R.id.contact_groupchat).performClick();
		// Two taps untick the group, and a third ticks it again.
		tapRow(list, 1);
		tapRow(list, 1);
		assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.multipleCheckBox)).isChecked());
		tapRow(list, 1);
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.multipleCheckBox)).isChecked());
		picker.findViewById(R.id.backTextView).performClick();
		assertEquals(11, shadowOf(picker).getResultCode());
		// The group adds ids 1, 2 and 3. Unticking it also dropped the preselected 2, so 5 comes
		// first and the group's ids follow it.
		assertEquals(Arrays.asList(5, 1, 2, 3), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("ids"));
	}

	@Test
	public void aTabOpenedAfterASearchPicksFromItsWholeList() {
		loginAndLoad("zhangwei", "123456");
		SelectContactActivity picker = open(4);
		ListView list = picker.findViewById(R.id.contact_main_expandable_listview);
		picker.findViewById(R.id.contact_groupchat).performClick();
		search(picker, "人事");
		assertEquals(1, list.getAdapter().getCount());
		// The group search stays in the group tab. The contacts tab shows its full tree, and on
		// return the group tab lists both groups again.
		picker.findViewById(R.id.contact_addresslist).performClick();
		tapRow(list, 0);
		assertEquals("综合部,人事科,行政科,经营部", texts(list));
		picker.findViewById(R.id.contact_groupchat).performClick();
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, 1);
		picker.findViewById(R.id.backTextView).performClick();
		assertEquals(Arrays.asList(4, 1, 2, 3), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("ids"));
	}

	@Test
	public void withoutDepartmentsAGroupIsStillPicked() {
		// With the departments table empty, the group tab still returns a group.
		backend.db.add("departments", new JsonArray());
		loginAndLoad("zhangwei", "123456");
		SelectContactActivity picker = open();
		ListView list = picker.findViewById(R.id.contact_main_expandable_listview);
		picker.findViewById(R.id.contact_groupchat).performClick();
		tapRow(list, 1);
		assertEquals("g_hr", shadowOf(picker).getResultIntent().getStringExtra("imUserName"));
	}
}
