/*
 * Hosts the home fragment and the leader board in one container. The back stack's entry names are
 * the screen titles, and the toolbar title follows the top entry. The leader board menu item hides
 * the fragment shown and adds a leader board on top. Back pops it, and the listener restores the
 * title of what lies below, or the app name.
 */
package com.calritix.youarewinner;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calritix.fragment.HomeFragment;
import com.calritix.fragment.LeaderBoardFragment;
import com.calritix.util.IsRTL;
import com.calritix.util.StatusBarUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarGradiant(this);
        setContentView(R.layout.activity_main);
        IsRTL.ifSupported(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // back pops a shown fragment: the title of the one below comes back
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = fragmentManager.getBackStackEntryCount();
                // Entry names are the titles given to addToBackStack. With the leader board
                // pushed, count is 1 and its name is the title; after back, count is 0 and the app
                // name shows.
                setToolbarTitle(count > 0 ? fragmentManager.getBackStackEntryAt(count - 1).getName() : getString(R.string.app_name));
            }
        });
        // After recreation the fragment manager restores HomeFragment itself, and adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.Container, new HomeFragment()).commit();
        }
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_leader_board) {
            MyApplication.getInstance().playClickButtonSound();
            String title = getString(R.string.leader_board);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment shown = fragmentManager.findFragmentById(R.id.Container);
            // A second tap while the leader board is on top does nothing, so it never goes onto
            // the stack twice in a row.
            if (shown instanceof LeaderBoardFragment) {
                return true;
            }
            // Hiding instead of replacing keeps the hidden fragment's views and state, so back
            // shows it unchanged.
            fragmentManager.beginTransaction()
                    .hide(shown)
                    .add(R.id.Container, new LeaderBoardFragment(), title)
                    .addToBackStack(title)
                    .commit();
            setToolbarTitle(title);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
