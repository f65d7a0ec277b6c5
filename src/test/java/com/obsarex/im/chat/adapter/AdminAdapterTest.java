package com.obsarex.im.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsarex.im.chat.R;
import com.owen.im.internal.connect.db.model.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class AdminAdapterTest {

    @Test
    public void removesAManagerOnlyAfterTheConfirmAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> removed = new ArrayList<>();
        AdminAdapter adapter = new AdminAdapter(activity, R.layout.item_admin, removed::add);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        adapter.setList(new Gson().fromJson("[{userUid:'u1002',userNickname:'Bob'},{userUid:'u1003',userNickname:'Carol'}]",
                new TypeToken<List<GroupMember>>() { }.getType()));
        Session.waitFor(() -> rv.getChildCount() == 2);

        rv.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Remove Bob from the group managers?",
                ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        popup.findViewById(R.id.tv_cancel).performClick();
        assertEquals(2, adapter.getData().size());
        assertTrue(removed.isEmpty());

        rv.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("u1002"), removed);
        assertEquals(1, adapter.getData().size());
        assertEquals("u1003", adapter.getData().get(0).getUserUid());
    }
}
