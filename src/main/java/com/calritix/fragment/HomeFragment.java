/*
 * Home menu screen. The start and rules buttons play the shared click sound and open a new
 * fragment through changeFragment, which stacks it over this one and sets the host toolbar title.
 * The exit button finishes the hosting activity, and the current-round button plays the sound and
 * starts the CurrentRound activity.
 */
package com.calritix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calritix.youarewinner.CurrentRound;
import com.calritix.youarewinner.MainActivity;
import com.calritix.youarewinner.MyApplication;
import com.calritix.youarewinner.R;

public class HomeFragment extends Fragment {
    Button btnStart, btnRule, btnExit, btnCurrentRound;
    MyApplication myApplication;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        btnStart = view.findViewById(R.id.buttonStart);
        btnRule = view.findViewById(R.id.buttonRules);
        btnExit = view.findViewById(R.id.buttonExit);
        btnCurrentRound = view.findViewById(R.id.CURRENTROUND);

        // The application singleton supplies the click sound used by the listeners below.
        myApplication = MyApplication.getInstance();

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myApplication.playClickButtonSound();
                String title = getString(R.string.level);
                LevelFragment fragment = new LevelFragment();
                // The localized level string serves as the toolbar title, the fragment tag and the
                // back-stack name.
                HomeFragment.this.changeFragment(fragment, title);
            }
        });

        btnRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myApplication.playClickButtonSound();
                String title = getString(R.string.rule);
                RuleFragment fragment = new RuleFragment();
                HomeFragment.this.changeFragment(fragment, title);
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity directly, with no confirmation and no click sound.
                requireActivity().finish();
            }
        });

        btnCurrentRound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myApplication.playClickButtonSound();
                Intent i = new Intent(requireActivity(), CurrentRound.class);
                // If CurrentRound is already in the task, the activities above it are cleared
                // instead of a second copy being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        return view;
    }

    /**
     * Hides this fragment instead of replacing it, so its view survives and reappears when the
     * back stack pops. The title serves as both fragment tag and back-stack entry name. The cast
     * requires the host to be MainActivity, whose toolbar then shows the title.
     */
    private void changeFragment(Fragment fragment, String title) {

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(HomeFragment.this);
        fragmentTransaction.add(R.id.Container, fragment, title);
        fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
        ((MainActivity) requireActivity()).setToolbarTitle(title);
    }
}
