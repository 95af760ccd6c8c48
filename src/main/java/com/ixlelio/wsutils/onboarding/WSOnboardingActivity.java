package com.ixlelio.wsutils.onboarding;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.onboarding.WSOnboardingFragment;

public class WSOnboardingActivity extends AppCompatActivity {
	private Fragment mFragment;
	private FragmentManager mFragmentManager;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.activity_onboarding );

		// The fragment receives the "datakey" extra unchanged, null included when the extra is
		// missing.
		String onboardingKey = this.getIntent().getStringExtra( "datakey" );
		mFragment =  WSOnboardingFragment.newInstance( onboardingKey );

		mFragmentManager = getSupportFragmentManager();
			// Adds the onboarding fragment to frame_layout_onboarding and commits it in a single
			// transaction.
			// A recreated activity gets its fragment back from the fragment manager.
			if ( savedInstanceState == null ) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();

			transaction.add(WsUtilsViewIds.frame_layout_onboarding, mFragment );
			transaction.commit();
			}

	}

}
