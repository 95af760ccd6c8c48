package com.ixlelio.wsutils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.objects.Sequence;
import com.ixlelio.wsutils.sequences.ScreenNameFragment;
import com.ixlelio.wsutils.sequences.TagSequenceFragment;

/**
 * Runs the steps that follow a composed text: the screen name first, then the tag. The last step
 * returns the sequence as JSON under "sequence", both as the result (request code 0) and as a
 * "ws_sequence_observer" broadcast with the given action.
 */
public class WSSequenceActivity extends WSCentralControlActivity {

    private static final String TAG = WSSequenceActivity.class.getName();

    public static void initSequence(AppCompatActivity activity, Sequence sequence) {
        initSequence(activity, sequence, null);
    }

    /**
     * The action ("camera" or "composer") tells the broadcast receivers which screen goes on.
     */
    public static void initSequence(AppCompatActivity activity, Sequence sequence, String action) {
        Intent intent = new Intent(activity, WSSequenceActivity.class);
        // The sequence travels as JSON, so this screen works on a copy, not the caller's object.
        intent.putExtra("sequence", new Gson().toJson(sequence));
        intent.putExtra("action", action);
        // Request code 0 identifies this result in the caller's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the current step. Adding the first step
        // again would restart the sequence at the screen name.
        if (savedInstanceState == null) {
            Sequence sequence = new Gson().fromJson(getIntent().getStringExtra("sequence"), Sequence.class);
            showStep(ScreenNameFragment.newInstance(sequence, getIntent().getStringExtra("action")));
        }
    }

    /**
     * Called by a finished step with its updated sequence; opens the tag step.
     */
    public void addSequence(Sequence sequence, String action) {
        showStep(TagSequenceFragment.newInstance(sequence, action));
    }

    /**
     * This replaces whatever fills the content view and adds nothing to the back stack, so back
     * leaves the activity instead of returning to the previous step.
     */
    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
