/*
 * Shows one game's detail screen: it checks whether that game's archive sits in a roms folder on
 * external storage, and offers either a download or a play button. It also unpacks a bundled
 * folder once storage permission is granted, and loads banner and interstitial ads. Two flags read
 * from the Firebase database route the play path. When both are 1, an unregistered user sees a
 * confirmation sheet, then a number-typing check, then a registration form, before the emulator
 * activity starts. Most exits wait for an interstitial to close when one is loaded, and each exit
 * requests the next ad.
 */
package com.zenvidex.mame4droid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.marcoscg.popupsheet.DialogSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ratemodule.ratona.AnwarRate;

import java.io.File;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameDescription  extends AppCompatActivity {
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayImgOption;
    SmallOne infoRoms;
    ProgressBar progressBar;
    TextView progressText;
    String extractedFolder = "DEVEMU1";
    /**
     * Archive names indexed by gamePosition, so the launching intent's position must be 0 to 4;
     * any other value throws ArrayIndexOutOfBoundsException in onCreate. The same name is used as
     * the download file name and as the name romsChecker looks for.
     */
    String [] labelOfName = {"dino.zip","kof97.zip","aof.zip","mslug4.zip","mwalk.zip"};

    /**
     * Base URL; downloadGame appends the selected archive name to it.
     */
    String linksRoms = "http://downloads.example/DEVEMU1/";
    /**
     * Static, so every instance of this activity shares the last position received.
     */
    static  int gamePosition;
    protected static final int  MY_PERMISSIONS_REQUEST = 100;
    Button launchGame,otherGames,downloadButton;
    DialogSheet dlgCpa,dlgRegisterForm,dlgHumainVerif,dlgConfirmationOffers;
    private SharedPreferences opt;
    InterstitialAd mInterstitialAd;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    String name,age,email;
    String confirmationEmail;
    /**
     * Set from the database listener; 1 inserts the number-typing check before the emulator
     * starts, and any other value skips it. It stays 0 until data arrives, or for good when the
     * device was offline in onCreate.
     */
    private long isHumainVerif;
    /**
     * Set from the database listener; 1 lets doFinish show the confirmation sheet to users with no
     * "isRegistred" key.
     */
    private long isConfirmDialogue;
    private ValueEventListener settingsListener;
    /**
     * Set true by splashBackground and read by doFinish, which does nothing while it is false.
     */
    private boolean running;
    /**
     * Start time of the splash delay, read by the timer thread to compute how long to sleep.
     */
    private long starter;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // "MyPref" holds only the registration marker written by dataSaveFirebase; ad preferences
        // live in the separate "app_setting" file read into opt.
        preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        Intent intent = getIntent(); //gets the intent that launched us
        // getExtras() returns null when the intent carries no extras, so the caller must always
        // put "position"; otherwise this throws before the null check below.
        gamePosition = intent.getExtras().getInt("position"); //gets the position embedded in the intent
        infoRoms = intent.getParcelableExtra("game_info");
        // Without the parcelable game info there is no banner path to show, so the screen closes
        // at once.
        if (infoRoms == null) {
            finish();
            return;
        }

        // Asks for storage permission early because romsChecker, downloadGame and installationDir
        // all touch external storage. If the permission is already granted, the bundled folder is
        // unpacked now; otherwise onRequestPermissionsResult does it after the user answers.
        permissionsCheck();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        setContentView(R.layout.details);

        // The flag listener is only attached when a network is up at creation; offline, both flags
        // stay 0 and doFinish goes straight to the emulator.
        if (isOnline())
        { dataReturnFirebaseConfirmDialogue();}
        // The three sheets are built here, before any button can open them, because the click
        // paths only call setView and show on them.
        dlgConfirmationOffers = new DialogSheet(this);
        dlgHumainVerif = new DialogSheet(this);
        dlgRegisterForm = new DialogSheet(this);
        downloadButton = findViewById(R.id.downloadButton);
        launchGame = findViewById(R.id.launchGame);
        otherGames = findViewById(R.id.moreGamesButton) ;
        progressText = findViewById(R.id.pgTxt);
        progressBar = findViewById(R.id.prgBar);
        // Must run before downloadGame builds a request; it is placed ahead of the button wiring
        // for that reason.
        PRDownloader.initialize(getApplicationContext());
        // romsChecker returns 0 when the archive file is missing: the download button and progress
        // views are shown and play is hidden. Any other result hides the progress views and shows
        // a play button.
        if(romsChecker(labelOfName[gamePosition], extractedFolder) == 0){
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText("Download ");
            launchGame.setVisibility(View.INVISIBLE);
        }else{
            progressBar.setVisibility(View.INVISIBLE);
            launchGame.setVisibility(View.VISIBLE);
            launchGame.setText("Play ");
            launchGame.setBackgroundColor(getResources().getColor(R.color.blue_ciel));
            progressText.setVisibility(  View.INVISIBLE);
        }




        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        setTitle("Dino Games");

        // Read by prepareRequestAds and by the banner request below; a missing "need_personal_ads"
        // key counts as true.
        opt = this.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        // initializing universal image loader
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        // RGB_565 uses two bytes per pixel instead of four, halving banner memory; images are
        // cached in memory and on disk.
        displayImgOption = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageView img = findViewById(R.id.bannerImage);
        imageLoader.displayImage(infoRoms.getBannerPath(), img, displayImgOption);



        // The ad unit id must be set before prepareRequestAds calls loadAd, so this order is
        // required.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adUnitInterstitialId));
        prepareRequestAds();


        adView = findViewById(R.id.ad_view);

        // The banner stays hidden until onAdLoaded makes it visible, and is hidden again when the
        // ad is closed.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });


        findViewById(R.id.downloadButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding the button stops a second tap from starting a second download of the same
                // file.
                downloadButton.setVisibility(View.INVISIBLE);
                downloadGame();
                progressText.setText("Please wait some seconds ...");


            }
        });

        findViewById(R.id.launchGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // showAdmobInterstitial returns false when no ad is loaded, so the splash delay
               // runs at once. When it returns true the ad is already showing, and the listener
               // attached next continues to splashBackground when the user closes it.
               if (!showAdmobInterstitial()){
                   splashBackground();
               }
               else
               {
                   // Only onAdClosed moves on; a failed load just requests a new ad and leaves the
                   // user on this screen.
                   mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                       splashBackground();
                            prepareRequestAds();
                        }

                       @Override
                       public void onAdOpened() {
                           super.onAdOpened();
                       }

                       @Override
                       public void onAdFailedToLoad(int i) {
                           super.onAdFailedToLoad(i);
                           prepareRequestAds();
                       }

                       @Override
                       public void onAdLoaded() {
                           super.onAdLoaded();
                       }
                   });
           }

            }
        });
        otherGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad gate as the play button, but it leads to the game list; this screen
                // stays open under it.
                if (!showAdmobInterstitial()){
                    startActivity(new Intent(getApplicationContext(),ActivityMainDinio.class));
                    prepareRequestAds();
                }
                else
                {
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            startActivity(new Intent(getApplicationContext(),ActivityMainDinio.class));
                            prepareRequestAds();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            prepareRequestAds();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });

                }
            }
        });

        // The banner request is built the same way as prepareRequestAds builds the interstitial
        // request, with the "npa" extras added when personal ads are turned off.
        if (opt.getBoolean("need_personal_ads", true)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            adView.loadAd(adRequest);
        }

        dlgCpa = new DialogSheet(this);

    }

    /**
     * Shown by doFinish for unregistered users when isConfirmDialogue is 1. Its button either
     * opens the number check when isHumainVerif is 1, or starts the emulator directly. The sheet
     * cannot be cancelled and is never dismissed here, so this activity stays under the emulator.
     */
    private void confirmationDialogue() {
        dlgConfirmationOffers.setView(R.layout.ds_start);
        dlgConfirmationOffers.setCancelable(false);
        View view = dlgConfirmationOffers.getInflatedView();
        Button button = view.findViewById(R.id.btnConfirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHumainVerif ==1 )
                {showDialogueVerifHumain(); }
              else
                {
                    Intent intent = new Intent(getApplicationContext(),MAME4droid.class);
                    startActivity(intent);

                }


            }
        });
        dlgConfirmationOffers.show();

    }
    /**
     * Shows a random number from 0 to 19999 and compares it with the typed text as an exact
     * string. For example, 742 must be typed as "742", since "0742" does not match. On a match, a
     * registered user goes through the ad gate to the emulator and this activity finishes; an
     * unregistered user gets the registration form. On a mismatch, a toast appears and the user
     * returns to the game list.
     */
    private void showDialogueVerifHumain() {
        dlgHumainVerif.setView(R.layout.pop_hum);
        dlgHumainVerif.setCancelable(false);
        View view = dlgHumainVerif.getInflatedView();
        Button button = view.findViewById(R.id.customButton);
        final EditText et = view.findViewById(R.id.customEditText);
        final TextView tet = view.findViewById(R.id.tvNumber);
        final Random r = new Random();

        //random integer

            final String numerRandString = String.valueOf(r.nextInt(20000));
        tet.setText(numerRandString);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if ((numerRandString).equals(et.getText().toString()))
               {
                  // When the key is missing, getString returns the default "", so both halves are
                  // false; the test therefore passes exactly when "isRegistred" is stored.
                  if(preferences.contains("isRegistred") || (!(preferences.getString("isRegistred", "").equals("")))) {

                      if (!showAdmobInterstitial()) {
                          startActivity(new Intent(getApplicationContext(), MAME4droid.class));
                          finish();
                          prepareRequestAds();
                      } else {
                          mInterstitialAd.setAdListener(new AdListener() {
                              public void onAdClosed() {
                                  startActivity(new Intent(getApplicationContext(), MAME4droid.class));
                                  finish();
                                  prepareRequestAds();
                              }

                              @Override
                              public void onAdOpened() {
                                  super.onAdOpened();
                              }

                              @Override
                              public void onAdFailedToLoad(int i) {
                                  super.onAdFailedToLoad(i);
                                  prepareRequestAds();
                              }

                              @Override
                              public void onAdLoaded() {
                                  super.onAdLoaded();
                              }
                          });
                      }
                  }
                  else{ showDialogRegisterForm();
                      dlgHumainVerif.dismiss();

                  }

               } else
               {
                   Toast.makeText(getApplicationContext(),"Wrong ! please try again .. ",Toast.LENGTH_SHORT).show();
                   startActivity(new Intent(getApplicationContext(),  ActivityMainDinio.class));
                   finish();

               }
            }
        });
        dlgHumainVerif.show();
    }


    /**
     * Saves the archive to the same path romsChecker tests (external storage, then
     * extractedFolder, "roms", then the archive name), so a finished download flips the screen to
     * play mode.
     */
    public void downloadGame(){

       File romsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+extractedFolder+"/roms/");

        PRDownloader.download(linksRoms+labelOfName[gamePosition], romsFolder+"/", labelOfName[gamePosition])
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Integer division truncates to whole megabytes: 157,286,400 total bytes
                        // gives 150. Files under 1 MB give a max and progress of 0.
                        long totalMegabytes = progress.totalBytes / (1024 * 1024);
                        long currentMegabytes = progress.currentBytes / (1024 * 1024);
                        progressText.setText("Downloaded "+currentMegabytes+" MB From  "+totalMegabytes +" MB");
                        progressBar.setMax((int) totalMegabytes);
                        progressBar.setProgress((int) currentMegabytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        progressText.setText(" Completed");
                        downloadButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        launchGame.setVisibility(View.VISIBLE);
                        // Finishing and then starting the same intent re-runs onCreate, where
                        // romsChecker now finds the file and shows the play button.
                        finish();
                        startActivity(getIntent());

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // The same message covers every download error; the download button stays
                        // hidden, so the user must reopen the screen to retry.
                        progressText.setText("Download Failed 1. You have deny the acces to your storage directory .  Or check your internet");
                        progressBar.setProgress(0);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the share and rate items handled in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.main_start, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.share:

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The share text carries only the package name of this app.
                String shareBody = "Let's play together " +this.getPackageName();
                String shareSub = "TKF 2002 EMU";
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Option"));

                return true ;
            case R.id.menu_rate_app :
                AnwarRate.showRateDialog(this);
                return true ;
            default:
                // Any other item, including the action bar home button, is left to the default
                // handling.
                return super.onOptionsItemSelected(item);
        }

    }
    // APP Internal Methods    ---------------------------------------------------------------------
    private void launchTheEmulator() {
        Intent intent = new Intent(GameDescription.this, MAME4droid.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    /**
     * Returns 1 when the archive exists under external storage, folderRoot, then "roms", else 0.
     * For instance, name "kof97.zip" with folderRoot "DEVEMU1" tests that file inside
     * DEVEMU1/roms.
     */
    public int romsChecker (String name,String folderRoot ) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + folderRoot+"/roms/" + name);
        if (file.exists()) {
            return 1;
        } else {
            file.exists();
        }
        return 0;
    }
    /**
     * With both storage permissions granted the bundled folder is unpacked now. Otherwise
     * checkPermissions has already started the system request, and this toast shows while it
     * waits.
     */
    private void permissionsCheck(){
    if (checkPermissions(new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            true, MY_PERMISSIONS_REQUEST)){
        installationDir(this);
    }else
    {
        Toast.makeText(getApplicationContext(),"Please allow us to create new folder roms ..." ,Toast.LENGTH_LONG).show();
    }
}

    /* checkPermissions method, to check permissions of system api */
    protected boolean checkPermissions(String[] permissions, boolean alertOrRequest, int permREQUEST) {
        if (permissions == null || permissions.length == 0) return true;

        boolean permissionsToRequest = true;

        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED !=
                    ContextCompat.checkSelfPermission(this, permission)) {
                permissionsToRequest = false;
                break;
            }
        }

        if (permissionsToRequest) // if permissions have been already granted return;
            return true;

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                break;
            }
        }
        ActivityCompat.requestPermissions(this, permissions, permREQUEST);
        return false;
    }
    @Override
    @SuppressLint({"Override", "NewApi"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permissionsToRequest = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest = false;
                break;
            }
        }
        if (permissionsToRequest){
            installationDir(this);

        }else{
        Toast.makeText(getApplicationContext(),"Please accept to setup a new folder " ,Toast.LENGTH_LONG).show();
        progressText.setText("You can't download roms , because no folder roms founds ...");

        }
    }
    /**
     * Unpacks the raw bundled archive into a "DEVEMU1" folder on external storage only when that
     * folder is missing. The folder name matches extractedFolder, where downloads and romsChecker
     * look. The unzip runs on a new thread, so this method returns before the files exist.
     */
    public void installationDir(final Context ctx){
        if(checkFolderIfExist("DEVEMU1")== 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "DEVEMU1"+"/";
                    //create directory
                    UnzipperActivity.unzip(ctx.getResources().openRawResource(R.raw.bigfolder), directoryPath);

                }
            }).start();
        }
    }
    /**
     * Same 1 or 0 convention as romsChecker, but for a path directly under external storage.
     */
    public int checkFolderIfExist (String fileName)  {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + fileName);
        if (folder.exists()) {
            return 1;
        } else {
            folder.exists();
        }

        return 0;
    }
    /**
     * Delays the next step by at least one second from this call, then runs doFinish on the UI
     * thread. Because starter is set just before the thread starts, the sleep is close to the full
     * second: a thread that starts 3 ms late sleeps 997 ms. The finally block makes doFinish run
     * even if sleeping is interrupted.
     */
    private void splashBackground() {// this method will load the thread for the background
        long MINIMUM_DISPLAY_TIME=1000;//1 second
        starter=System.currentTimeMillis();
        running=true;//declare 'running' as a class variable so it can be used anywhere
        //start a new thread to time the splashScreen
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    long currentTime = System.currentTimeMillis();
                    long timeElapsed = currentTime - starter;
                    if (timeElapsed < MINIMUM_DISPLAY_TIME) {
                        try {
                            Thread.sleep(starter + MINIMUM_DISPLAY_TIME - currentTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e){
                    // doFinish still runs once in finally
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doFinish();//exit mySplashScreen - or change to the next screen
                        }
                    });
                }
            }
        };
        thread.start();
    }





    /**
     * With no "isRegistred" key stored (the default "" then also matches) and isConfirmDialogue
     * equal to 1, the confirmation sheet opens. Otherwise isHumainVerif decides between the number
     * check and starting the emulator. With both flags 0 the emulator starts with no sheet and
     * this activity stays open.
     */
    private void doFinish() { //method to change the screen when the timer is over
        if (running) {
            if (  !preferences.contains("isRegistred") && preferences.getString("isRegistred", "").equals("") && isConfirmDialogue==1)
            {confirmationDialogue();}
              else{
                if(isHumainVerif == 1)
                {showDialogueVerifHumain();}else{  startActivity(new Intent(getApplicationContext(),MAME4droid.class));}

            }
        }
    }
    /**
     * Listens on the database root and scans its direct children, so when several children hold a
     * flag, the last one in snapshot order wins. The casts expect whole numbers, which the
     * database returns as Long. Values can change while the screen is open, and a later tap sees
     * the update.
     */
    private void dataReturnFirebaseConfirmDialogue()  {
        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot datasnapshot) {

                for(DataSnapshot ds : datasnapshot.getChildren())
                {
                    if (ds.child("isConfirmDialogue").getValue() != null) isConfirmDialogue  = (long)ds.child("isConfirmDialogue").getValue();
                    if (ds.child("isHumainVerif").getValue() != null) isHumainVerif  = (long)ds.child("isHumainVerif").getValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getApplicationContext(),"Failed CANCELED",Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Detaching the root listener stops updates from reaching a destroyed activity.
        if (settingsListener != null) FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        super.onDestroy();
    }
    /**
     * Checks in this order: all four fields are non-empty, both emails match isEmailValid, the two
     * are equal, and a network is up. Only then does dataSaveFirebase run. Only the first email is
     * trimmed, so a trailing space in the confirmation fails the pattern and shows "Email not
     * valid". When offline, the game list opens on top of this screen and the form stays behind
     * it.
     */
    private void showDialogRegisterForm() {
        dlgRegisterForm.setView(R.layout.pop_register);
        dlgRegisterForm.setCancelable(false);
        View view = dlgRegisterForm.getInflatedView();
        Button button = view.findViewById(R.id.customButton);
        final EditText txtName = view.findViewById(R.id.name);
        final EditText txtAge = view.findViewById(R.id.age);

        final EditText txtEmail = view.findViewById(R.id.email);
        final EditText txtConfirmEmail = view.findViewById(R.id.confirmEmail);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 name = txtName.getText().toString();
                 age = txtAge.getText().toString();
                 email = txtEmail.getText().toString().trim();
                 confirmationEmail  = txtConfirmEmail.getText().toString();


                if (!email.isEmpty() && !confirmationEmail.isEmpty() && !name.isEmpty() && !age.isEmpty())
                {
                    if (isEmailValid(email) && isEmailValid(confirmationEmail))
                    { if (email.equals(confirmationEmail))
                    {
                        if(isOnline() ==true){
                            dataSaveFirebase(name,age,email);

                        }else{
                            Toast.makeText(getApplicationContext(),"No internet connection ! please try again ...",Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getApplicationContext(),ActivityMainDinio.class));
                        }


                    }else{
                            Toast.makeText(getApplicationContext(),"Email not the same !",Toast.LENGTH_LONG).show();
                        }}
                    else{
                        Toast.makeText(getApplicationContext(),"Email not valid !",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Empty Field !",Toast.LENGTH_LONG).show();

                }



            }
        });

        dlgRegisterForm.show();
    }


    /**
     * Case-insensitive full match: word characters, dots or hyphens before the @. After it, one or
     * more labels each followed by a dot, then a final part of at least two letters. A value with
     * no dot after the @, or a one-letter ending, fails.
     */
    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Connecting counts as online, so a link that is still coming up passes.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Stores the entry as a child key under DataSaved/useAQrs, built from the name, age and email.
     * In the email, "@" becomes "PIPO" and "." becomes "DOTS". The replaceAll turns characters the
     * database rejects in keys (., #, $, [, ], / and control characters) into underscores. Because
     * the values sit in the key, a second identical submission writes the same key again.
     */
    private void dataSaveFirebase(String name, String age,String email) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        String cor = email.replace("@","PIPO").replace(".","DOTS");
        ref.child("DataSaved").child("useAQrs").child(("NaZSme : "+name+" ; AgEe : "+age+" ; EmoIOl : "+cor).replaceAll("[.#$\\[\\]/\\p{Cntrl}]", "_")).setValue("").addOnSuccessListener(new OnSuccessListener<Void>() {


            @Override
            public void onSuccess(Void aVoid) {
                // Marking registration only after the write succeeds means a failed write asks
                // again next time, while the failure path below still lets the user into the
                // emulator.
                editor.putString("isRegistred", "1");
                editor.apply();
                if (!showAdmobInterstitial()){
                    launchTheEmulator();
                    finish();
                    prepareRequestAds();
                }
                else
                {
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            launchTheEmulator();
                            finish();
                            prepareRequestAds();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            prepareRequestAds();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                launchTheEmulator();
                finish();

            }
        });
    }

    public Bundle getNonPersonalizedAdsBundle() {

        Bundle extras = new Bundle();

        // "npa" set to "1" is the AdMob extra that requests non-personalized ads.
        extras.putString("npa", "1");

        return extras;
    }



    /**
     * Starts loading the next interstitial; the personal or non-personal choice comes from
     * "need_personal_ads", which defaults to true.
     */
    private void prepareRequestAds() {

        if (opt.getBoolean("need_personal_ads", true)) {
            AdRequest adRequestLoad = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestLoad);
        } else {
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    /**
     * Shows a loaded ad and returns true, or returns false when none is loaded. In both branches a
     * new load is requested, so the next gate may have an ad ready. Callers must attach their
     * onAdClosed listener to continue when true is returned.
     */
    public boolean showAdmobInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            prepareRequestAds();

            return true;
        } else {
            prepareRequestAds();
            return false;
        }

    }
}
