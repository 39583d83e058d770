package com.quavanix.notepadpro;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotesListTest {
	@Test
	public void startsEmpty() {
		ActivityController<NotesListActivity> c = Robolectric.buildActivity(NotesListActivity.class).setup();
		NotesListActivity a = c.get();
		assertEquals("0", ((TextView) a.findViewById(R.id.textView_search_count)).getText().toString());
	}
}
