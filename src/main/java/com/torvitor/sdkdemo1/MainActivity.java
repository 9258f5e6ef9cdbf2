/*
 * Keeps four tab fragments alive once they are built and switches between them. A check change on
 * the radio group gives the checked button's child index, and showTab hides the visible fragment
 * and adds or shows the chosen one in a single transaction. The timetable fragment gets this
 * Activity as its callback so it can hide the bar. Activity results are relayed to every tab
 * created so far.
 */
package com.torvitor.sdkdemo1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.torvitor.sdkdemo1.fragment.MainFourFragment;
import com.torvitor.sdkdemo1.fragment.MainOneFragment;
import com.torvitor.sdkdemo1.fragment.MainThreeFragment;
import com.torvitor.sdkdemo1.fragment.MainTwoFragment;

/**
 * The main screen after login: a bottom bar of four tabs (home, course packages, timetable, me), each
 * showing its fragment in main_frame. The timetable hides the bar while its month overlay is open.
 */
public class MainActivity extends BaseActivity implements MainThreeFragment.GoneMainTab {
    /**
     * Indexed by the button's position in main_tab (0 to 3); a slot stays null until that tab is
     * first shown, and the same fragment is reused after that.
     */
    private final Fragment[] tabs = new Fragment[4];
    /**
     * The visible fragment, null only before the first showTab.
     */
    private Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        RadioGroup mainTab = findViewById(R.id.main_tab);
        mainTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the button's position among the group's children, so the order of
                // the buttons in the layout decides the tab; for example, the third button gives
                // 2, the timetable.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // When the first button is not already checked, this fires the listener above and shows
        // tab 0, so the listener has to be set before this line.
        mainTab.check(R.id.main_tab1);
    }

    @Override
    public void GoneMainOnclick(int position) {
        // Only position 1 hides the bar; any other value shows it again.
        findViewById(R.id.main_tab).setVisibility(position == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a tab's fragment; any index other than 0 to 2 gives the last tab's fragment.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return MainOneFragment.newInstance();
            case 1:
                return MainTwoFragment.newInstance();
            case 2:
                Fragment three = MainThreeFragment.newInstance();
                ((MainThreeFragment) three).setGoneMainTab(this);
                return three;
            default:
                return MainFourFragment.newInstance();
        }
    }

    /** Results of what the tabs start through this Activity (the avatar's camera and gallery) go to the tabs. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every created tab gets each result whatever its request code, so each fragment has to
        // check the code itself; tabs never shown are null and skipped.
        for (Fragment tab : tabs) {
            if (tab != null) {
                tab.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.hide(shown);
        }
        // The first visit adds the fragment to main_frame; later visits only show it, so its views
        // and state survive tab switches.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            transaction.add(R.id.main_frame, tabs[index]);
        }
        shown = tabs[index];
        transaction.show(shown).commit();
    }
}
