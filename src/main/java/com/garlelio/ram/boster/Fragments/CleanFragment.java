/*
 * Shows how much RAM is in use, frees memory by killing the background processes of installed
 * non-system apps, and keeps the time and amount of the last boost in shared preferences.
 * onCreateView reads RAM figures through Memory, fills the text views and gauge, and wires the
 * boost button. A click blocks touches, shows a loading toast and, five seconds later, runs
 * addmain, which calls kilallprocess and then opens a result dialog. Closing that dialog, or an
 * interstitial ad shown from it, detaches and reattaches the fragment so the view is rebuilt with
 * fresh figures.
 */
package com.garlelio.ram.boster.Fragments;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;
import com.github.glomadrian.dashedcircularprogress.DashedCircularProgressinner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garlelio.ram.boster.R;
import com.garlelio.ram.boster.utils.Memory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.steamcrafted.loadtoast.LoadToast;

public class CleanFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so these values are shared by every instance and outlive the view rebuild that
     * follows each boost.
     */
    static float[] sizes = new float[2];
    static Float usedmemorypercent;
    static Long lastmemorycleaned;
    /**
     * Used RAM when the view was last built; kilallprocess subtracts the post-boost reading from
     * it to get the amount cleaned.
     */
    static Long usedmemorybeforeclean;
    static String lastboost;
    Memory memory;
    List<ApplicationInfo> packages;
    TextView txtusedmemory, txtfreememory, txttotalmemory, showpercent, txtlastboost, cleanedmemory;
    ImageView boostbutton;
    DashedCircularProgress mCircleProgressView;
    DashedCircularProgressinner CircleProgressViewtouch;
    /**
     * Set in onAttach, which runs before onCreateView, so Memory and kilallprocess can rely on it.
     */
    Context context;
    LoadToast lt;
    InterstitialAd mInterstitialAd;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    //Ads Declare
    AdView adView;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CleanFragment.
     */
    public static CleanFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle so the system can recreate the fragment
        // with them; onCreate reads them back.
        CleanFragment fragment = new CleanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, leaving
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_clean, container, false);
        adView = (AdView) rootView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner is made visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {


                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        showpercent = (TextView) rootView.findViewById(R.id.txtpercent);
        boostbutton = (ImageView) rootView.findViewById(R.id.boost);


        memory = new Memory(context);


        //calculate total ram
        final long totalRAM = memory.totalRamMemorySize();
        final long freeRAM = memory.freeRamMemorySize();
        final long usedRAM = totalRAM - freeRAM;

        // Recorded on every view build, including the rebuild after a boost, so each boost is
        // measured against the state just before it.
        usedmemorybeforeclean = usedRAM;

        String usedRAMSize = memory.formatSize(usedRAM);
        String freeRAMSize = memory.formatSize(freeRAM);
        String totalRAMSize = memory.formatSize(totalRAM);

        //get textview
        txtusedmemory = (TextView) rootView.findViewById(R.id.usedmemory);
        txtfreememory = (TextView) rootView.findViewById(R.id.freememory);
        txttotalmemory = (TextView) rootView.findViewById(R.id.totalmemory);
        txtlastboost = (TextView) rootView.findViewById(R.id.txtlastboost);
        cleanedmemory = (TextView) rootView.findViewById(R.id.txtmemorycleaned);

        // Until the first boost saves a value this shows the literal text "null", the reader's
        // default.
        cleanedmemory.setText(getmemoryfromsharedpref());
        //update ui
        txtusedmemory.setText(usedRAMSize);
        txtfreememory.setText(freeRAMSize);
        txttotalmemory.setText(totalRAMSize);

        txtlastboost.setText(getdatefromsharedpref());

        // The used share of RAM. For example, 3 GB used of 4 GB gives
        // 75.0. A total of zero would give NaN or Infinity.
        usedmemorypercent = ((float) usedRAM / (float) totalRAM) * 100;
        showpercent.setText(String.format("%.1f", usedmemorypercent) + " %");

        // Index 0 holds used and index 1 total RAM, rewritten after each boost.
        sizes[0] = usedRAM;
        sizes[1] = totalRAM;


// Displays Circular Guage
        mCircleProgressView = (DashedCircularProgress) rootView.findViewById(R.id.circle_progress_view);
        CircleProgressViewtouch = (DashedCircularProgressinner) rootView.findViewById(R.id.inner_circle_progress_view);
        //Show used memory percentage on the gauge
        mCircleProgressView.setValue(usedmemorypercent);


        //Loading Ad
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();
        boostbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks all touches on the activity window, so the boost cannot be started twice;
                // the inner runnable clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                final Handler handler = new Handler();

                lt = new LoadToast(getActivity());


                lt.setText("RAM Boosting....");
                lt.setTranslationY(1100);

                lt.setTextColor(Color.WHITE)
                        .setBackgroundColor(getResources().getColor(R.color.toastcolor))
                        .setProgressColor(Color.WHITE);
                lt.show();


                // The two nested posts give a five-second delay in total (4000 ms, then 1000 ms)
                // before the boost runs on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Wait one more second before boosting
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment is detached if the screen was closed meanwhile, e.g. by back.
                                if (getActivity() == null) return;
                                lt.success();
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                addmain();
                                // usedmemorypercent was just recomputed by addmain, so this shows
                                // the post-boost value.
                                showpercent.setText(String.format("%.1f", usedmemorypercent) + " %");


                            }
                        }, 1000);

                    }
                }, 4000);


            }
        });
        boostbutton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case (MotionEvent.ACTION_DOWN):
                        boostbutton.setImageResource(R.drawable.boostbgpressed);

                        break;

                    case (MotionEvent.ACTION_UP):
                        boostbutton.setImageResource(R.drawable.boostbg);

                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the pressed image is swapped.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Forwards a URI to the host activity; does nothing between onDetach and the next onAttach.
     */
    public void onButtonPressed(Uri uri) {

        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Kills background processes of installed apps, re-reads RAM, refreshes the views and gauge,
     * and saves the boost time and freed amount; it also fills packages, which addmain reads
     * afterwards.
     */
    public void kilallprocess() {

        PackageManager pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);

        final ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // Bitwise test of the system flag: any app with FLAG_SYSTEM set is skipped, as is this
            // app's own package on the next line.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) continue;
            if (packageInfo.packageName.equals("com.garlelio.ram.boster")) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);

        }


        // Read after the kills, so these figures reflect any memory the system reclaimed.
        final long totalRAM = memory.totalRamMemorySize();
        final long freeRAM = memory.freeRamMemorySize();
        final long usedRAM = totalRAM - freeRAM;

        String usedRAMSize = memory.formatSize(usedRAM);
        String freeRAMSize = memory.formatSize(freeRAM);
        String totalRAMSize = memory.formatSize(totalRAM);

        //update ui


        txtusedmemory.setText(usedRAMSize);
        txtfreememory.setText(freeRAMSize);
        txttotalmemory.setText(totalRAMSize);
        sizes[0] = usedRAM;
        sizes[1] = totalRAM;

        // Overwrites the static percentage, which the click handler then shows after addmain
        // returns.
        usedmemorypercent = ((float) usedRAM / (float) totalRAM) * 100;

        mCircleProgressView.setInterpolator(new AccelerateDecelerateInterpolator());
        mCircleProgressView.setValue(usedmemorypercent);

        Calendar c = Calendar.getInstance();
        // Gives text such as "2024-01-31 14:05:09"; the stored string is shown as is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        lastboost = df.format(c.getTime());

        // Example: 2,500 MB used before and 1,800 MB after gives 700 MB cleaned; if usage grew
        // meanwhile the difference is negative.
        lastmemorycleaned = usedmemorybeforeclean - usedRAM;


        // Saved before the two reads below, which take their text back from the preferences.
        savedatetosharedpref(lastboost, memory.formatSize(lastmemorycleaned));
        txtlastboost.setText(getdatefromsharedpref());
        cleanedmemory.setText(getmemoryfromsharedpref());

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Builds a non-cancellable result dialog showing a process count and the cleaned memory, with
     * a window animation taken from the given style resource.
     */
    private void buildDialog(int animationSource, int packages, String memory) {

        String alert1 = "Process Killed:" + packages;
        String alert2 = "Memory Cleaned:" + memory;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setTitle("RAM Successfully Boosted");
        builder.setMessage(alert1 + "\n" + alert2);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With an ad ready it is shown and the refresh waits for onAdClosed; otherwise a
                // new ad is requested and the view refreshes at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    CleanFragment currFrag = CleanFragment.this;
                    // Detaching and reattaching in one transaction destroys and recreates the
                    // view, so onCreateView runs again with new RAM readings.
                    FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                    fragTransaction.detach(currFrag);
                    fragTransaction.attach(currFrag);
                    fragTransaction.commit();
                }
                // Installed on each OK press, so closing a shown ad requests the next one and
                // rebuilds the view the same way.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        CleanFragment currFrag = CleanFragment.this;
                        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                        fragTransaction.detach(currFrag);
                        fragTransaction.attach(currFrag);
                        fragTransaction.commit();
                    }
                });
            }
        });
        // Back and outside taps cannot dismiss it, so OK is the only way out and the refresh
        // always follows.
        builder.setCancelable(false);

        AlertDialog alert = builder.create();

        // The animation style must be set on the window before show, when the window appears.
        alert.getWindow().getAttributes().windowAnimations = animationSource;
        alert.show();
    }

    /**
     * Stores the boost time and formatted cleaned size in the private "LastBoostInfo" file,
     * replacing any earlier pair.
     */
    public void savedatetosharedpref(String date, String memory) {
        // The same file name is used by both readers below.
        SharedPreferences sp = getActivity().getSharedPreferences("LastBoostInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("date");
        editor.remove("memory");
        editor.putString("date", date);
        editor.putString("memory", memory);
        // commit writes synchronously and finishes before the reads that follow in kilallprocess.
        editor.commit();
    }

    public String getdatefromsharedpref() {
        SharedPreferences sp = getActivity().getSharedPreferences("LastBoostInfo", Context.MODE_PRIVATE);
        // Returns the literal text "null" when no boost has been saved yet.
        return sp.getString("date", "null");
    }

    public String getmemoryfromsharedpref() {
        SharedPreferences sp = getActivity().getSharedPreferences("LastBoostInfo", Context.MODE_PRIVATE);
        return sp.getString("memory", "null");
    }

    /**
     * Order matters: kilallprocess must run first, since it fills packages and saves the memory
     * text that the dialog reads.
     */
    private void addmain() {


        kilallprocess();
        // The count is the size of the whole installed list, including the system apps and own
        // package that kilallprocess skipped.
        buildDialog(R.style.DialogAnimation, packages.size(), getmemoryfromsharedpref());


    }

    /**
     * Each call starts a fresh load; the ad can be shown only after this load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Called by onButtonPressed with the URI it receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
