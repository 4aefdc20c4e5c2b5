/*
 * Hosts CleanFragment as the whole content of the window, and opens any URI the fragment reports
 * through an ACTION_VIEW intent.
 */
package com.garlelio.ram.boster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garlelio.ram.boster.Fragments.CleanFragment;

public class MainActivity extends FragmentActivity implements CleanFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds only on a first start, because after recreation the fragment manager restores the
        // old fragment and adding here would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CleanFragment.newInstance(null, null))
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
