package com.dralaza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrato.shoesmatching.R;

import jobs.JobTestBase;

/** Start-up: launcher, main tab bar, home tab, web tab and link page, version check. */
public class StartJobsTest extends JobTestBase {

    @Test
    public void launchEndsOnTheMainScreenWithTheTabBar() throws Exception {
        MainActivity main = launchToMain();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.frameLayout2);
        StringBuilder texts = new StringBuilder();
        collect(bar, texts);
        assertEquals("首页 新品 资讯 我 测脚 ", texts.toString());
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
