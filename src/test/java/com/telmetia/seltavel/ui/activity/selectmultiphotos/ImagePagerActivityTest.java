/*
 * Checks that a clock-in post with four pictures shows only three thumbnails, and that tapping one
 * opens a pager holding all four. The post is handed to the comment screen as an intent extra, so
 * this test puts nothing into the backend. The pager is built from the intent the tap started, so
 * it gets whatever the post screen put in that intent.
 */
package com.telmetia.seltavel.ui.activity.selectmultiphotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.UserListEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Viewing pictures full-screen: a clock-in post shows three of its four pictures; tapping the
 * second opens all four full-screen at the second.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aTappedThumbnailOpensAllPicturesAtThatOne() {
        MyRecordEntry post = new MyRecordEntry();
        post.id = "f1";
        post.user = new UserListEntry();
        post.user.setName("李雷");
        // Copied into a real ArrayList because Arrays.asList gives only a fixed-size view.
        post.imageUrls = new ArrayList<>(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg",
                "http://img.example/3.jpg", "http://img.example/4.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDynamicCommentActivity_.class).putExtra("entry", post);
        SignDynamicCommentActivity postScreen = Robolectric.buildActivity(SignDynamicCommentActivity_.class, intent).setup().get();
        LinearLayout thumbnails = (LinearLayout) postScreen.findViewById(R.id.container);
        // Four pictures but three thumbnails: the post screen shows at most three of them.
        assertEquals(3, thumbnails.getChildCount());

        // Child index 1 is the second thumbnail.
        thumbnails.getChildAt(1).performClick();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity_.class,
                shadowOf(postScreen).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
        // The pager holds all four pictures, not just the three shown, and opens at index 1, the
        // second picture.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
