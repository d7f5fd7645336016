/*
 * Main VPN screen. onCreate runs root and installer checks, then builds the tab pager, the group
 * and config spinners filled from loadConfig and getServerList, the log list and the ads, and
 * binds the tunnel and injector services. The connect button picks a server, stores its fields in
 * settings, asks for VPN permission, and then, through onActivityResult, writes the connection
 * settings and starts InjectorService. Service callbacks feed the log and the status text and
 * switch between the connect and disconnect buttons. Volley requests check for config updates and
 * licences, and their responses change the stored config or the visible views.
 */
package renz.javacodez.vpn.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import myvpn.xjtunnelv2.ph.R;

import net.lingala.zip4j.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renz.javacodez.vpn.service.InjectorService;
import renz.javacodez.vpn.service.SSHTunnelService;

import app.model.LogEntry;
import app.crypto.StringDecryptor;
import app.vpn.ui.BaseVpnActivity;
import app.vpn.ui.CloseDialogListener;
import app.vpn.ui.DismissDialogListener;
import app.vpn.ui.InterstitialAdCallback;
import app.vpn.ui.RewardListener;
import app.vpn.ActivityHolder;
import app.vpn.AppInfo;
import app.vpn.CountdownController;
import app.vpn.PrefsManager;
import util.SecurityGate;
import app.vpn.ServerListAdapter;
import app.vpn.StatusFetchTask;
import app.vpn.TimestampedListAdapter;
import app.version.VersionCheckTask;

public class MainActivity extends BaseVpnActivity
		implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {


	public Button connectButton;
	public Button disconnectButton;
	public AdView adView;
	/**
	 * Created near the end of onCreate. The disconnect button reads and resets its started, timer
	 * and remainingSeconds fields directly.
	 */
	public CountdownController countdown;
	public PrefsManager settings;
	/**
	 * Controls whether showError actually displays its dialog. It is set true before update checks
	 * the user starts and false before automatic ones.
	 */
	public boolean showDialogs = false;
	public DrawerLayout drawerLayout;
	public TabLayout tabLayout ;
	public Toolbar toolbar ;
	public ViewPager viewPager;
	public TextView statusView;
	public SharedPreferences preferences;
	public ListView logList;
	public TimestampedListAdapter logAdapter;
	public ArrayList<LogEntry> logEntries;
	/**
	 * Backs configSpinner. reloadServers refills it from two arrays of loadConfig, and
	 * findCachedServer searches it by name.
	 */
	public ArrayList<JSONObject> servers;
	public ServerListAdapter serverAdapter;
	public Spinner serverSpinner;
	public TextView timeLabel;
	public Spinner configSpinner;
	public RewardedAd rewardedAd;
	/**
	 * Backs serverSpinner. reloadGroups puts a header object at index 0 and then every entry of
	 * getServerList, so getServerList entry i sits at spinner position i + 1.
	 */
	public ArrayList<JSONObject> serverGroups;
	/**
	 * Chosen by the connect click in the range from 0 to getServerList().length() - 1.
	 * onActivityResult reads it again, so both pick the same server.
	 */
	public int randomIndex;
	public ServerListAdapter groupAdapter;
	public static final int DEFAULT_INDEX;

	@Override
	public void onTunnelServiceReady() {
		// A statusResId of 0 means the service has no status yet. Otherwise the queued log entries
		// and the current status are replayed into this screen.
		int status = tunnelService.statusResId;
		if (status != 0) {
			for (LogEntry entry : tunnelService.logQueue) {
				logEntries.add(entry);
				logAdapter.notifyDataSetChanged();
				logList.post(new ScrollToEndTask(this));
			}
			onStatusChanged(status);
		} else {
			statusView.setText(StringDecryptor.decrypt(-90022270192774L));
		}
	}

	/**
	 * Returns the config whose name field matches the saved name, ignoring case. If nothing
	 * matches, or a JSONException stops the search, it returns the first config. With an empty
	 * servers list, get(0) throws IndexOutOfBoundsException.
	 */
	public final JSONObject findCachedServer() {
		String cached = settings.settings.getString(StringDecryptor.decrypt(-476497038470L), StringDecryptor.decrypt(-570986318982L));
		try {
			for (JSONObject server : servers) {
				if (cached.equalsIgnoreCase(server.getString(StringDecryptor.decrypt(-88643585690758L)))) {
					return server;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return servers.get(0);
	}

	public final void reloadServers() {
		try {
			// The list is cleared and the adapter notified before refilling, so the spinner never
			// shows old and new entries together.
			if (servers.size() > 0) {
				servers.clear();
				serverAdapter.notifyDataSetChanged();
			}
			JSONArray sshArray = new JSONArray();
			try {
				// If either array is missing from the config, or loadConfig fails, that part stays
				// an empty JSONArray and adds nothing.
				sshArray = loadConfig().getJSONArray(StringDecryptor.decrypt(-140501020822662L));
			} catch (Exception ignored) {
			}
			for (int idx = 0; idx < sshArray.length(); idx++) {
				JSONObject server = sshArray.getJSONObject(idx);
				servers.add(server);
			}
			JSONArray splitArray = new JSONArray();
			try {
				splitArray = loadConfig().getJSONArray(StringDecryptor.decrypt(-140539675528326L));
			} catch (Exception ignored) {
			}
			for (int idx = 0; idx < splitArray.length(); idx++) {
				JSONObject server = splitArray.getJSONObject(idx);
				servers.add(server);
			}
			serverAdapter.notifyDataSetChanged();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is used both by VpnService.prepare and by the direct call from onClick
		// when permission is already granted.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			try {
				// A stored value of 0 under this key blocks the connection with a toast. Any other
				// value lets it proceed and starts the countdown from a second stored value.
				if (preferences.getInt(StringDecryptor.decrypt(-85272036363398L), 0) == 0) {
					Toast.makeText(this, StringDecryptor.decrypt(-87277786090630L), -1).show();
				} else {
					countdown.startCountdown(preferences.getInt(StringDecryptor.decrypt(-87449584782470L), 0));
					JSONObject cached = findCachedServer();
					JSONObject server;
					// A profile name that contains the marker string selects the random server
					// chosen in onClick. Otherwise the server is looked up by profile name.
					if (settings.getProfileName().contains(StringDecryptor.decrypt(-87483944520838L))) {
						server = getServerList().getJSONObject(randomIndex);
					} else {
						server = findServerByName();
					}
					settings.editor.putString(StringDecryptor.decrypt(-2589620948102L), server.getString(StringDecryptor.decrypt(-87535484128390L))).apply();
					settings.editor.putString(StringDecryptor.decrypt(-2628275653766L), server.getString(StringDecryptor.decrypt(-87591318703238L))).apply();
					settings.editor.putString(StringDecryptor.decrypt(-845864225926L), server.getString(StringDecryptor.decrypt(-87655743212678L))).apply();
					// From here on, settings come from the config spinner's entry (cached), while
					// the address fields above came from the group entry (server).
					int tunnelType = cached.getInt(StringDecryptor.decrypt(-87720167722118L));
					settings.editor.putInt(StringDecryptor.decrypt(-2211663826054L), tunnelType).apply();
					if (cached.has(StringDecryptor.decrypt(-87767412362374L))) {
						String customConfig = cached.getString(StringDecryptor.decrypt(-87827541904518L));
						if (!customConfig.isEmpty()) {
							// A non-empty custom value is formatted together with a field of the
							// server. It then replaces the value written under the same key three
							// lines above.
							customConfig = String.format(StringDecryptor.decrypt(-87887671446662L), customConfig, server.getString(StringDecryptor.decrypt(-87913441250438L)));
							settings.editor.putString(StringDecryptor.decrypt(-2589620948102L), customConfig).apply();
						}
					}
					// The flag is reset to false first, so a config without the field does not
					// inherit the previous connection's value.
					settings.editor.putBoolean(StringDecryptor.decrypt(-3113606958214L), false).apply();
					if (cached.has(StringDecryptor.decrypt(-87969275825286L))) {
						boolean autoEnabled = cached.getBoolean(StringDecryptor.decrypt(-88007930530950L));
						settings.editor.putBoolean(StringDecryptor.decrypt(-3113606958214L), autoEnabled).apply();
					}
					// Only tunnel types 2 and 5 set a server name. If the value found in the
					// config contains the marker or is empty, the server's own field is used
					// instead.
					if (tunnelType == 2 || tunnelType == 5) {
						if (cached.has(StringDecryptor.decrypt(-88046585236614L))) {
							JSONObject splitCfg = cached.getJSONObject(StringDecryptor.decrypt(-88106714778758L));
							String sni = splitCfg.getString(StringDecryptor.decrypt(-88166844320902L));
							String customSni = splitCfg.getString(StringDecryptor.decrypt(-88192614124678L));
							settings.editor.putString(StringDecryptor.decrypt(-2542376307846L), customSni).apply();
							if (sni.contains(StringDecryptor.decrypt(-88214088961158L)) || sni.isEmpty()) {
								sni = server.getString(StringDecryptor.decrypt(-88248448699526L));
							}
							settings.setServerName(sni);
						} else {
							settings.setServerName(server.getString(StringDecryptor.decrypt(-88304283274374L)));
							settings.editor.putString(StringDecryptor.decrypt(-2542376307846L), StringDecryptor.decrypt(-88360117849222L)).apply();
						}
					}
					if (cached.has(StringDecryptor.decrypt(-88381592685702L))) {
						String socks = cached.getString(StringDecryptor.decrypt(-88415952424070L));
						settings.editor.putString(StringDecryptor.decrypt(-2142944349318L), socks).apply();
					}
					if (cached.has(StringDecryptor.decrypt(-88450312162438L))) {
						String payload = cached.getString(StringDecryptor.decrypt(-88484671900806L));
						settings.editor.putString(StringDecryptor.decrypt(-2439297092742L), payload).apply();
					}
					startService(new Intent(this, InjectorService.class).setAction(StringDecryptor.decrypt(-88519031639174L)));
				}
			} catch (Exception error) {
				showToast(StringDecryptor.decrypt(-88544801442950L) + error.getMessage());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.me) {
			int index = group.indexOfChild(findViewById(checkedId));
			// Stores the checked radio button's position under the same key that onActivityResult
			// later overwrites with the config's tunnel type.
			settings.editor.putInt(StringDecryptor.decrypt(-2211663826054L), index).apply();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.cz) {
			// getServerList() must be non-empty here, because nextInt rejects a bound of 0 and
			// this call sits outside the try block.
			randomIndex = new Random().nextInt(getServerList().length());
			try {
				JSONObject selectedServer;
				if (settings.getProfileName().contains(StringDecryptor.decrypt(-87020088052870L))) {
					selectedServer = getServerList().getJSONObject(randomIndex);
				} else {
					selectedServer = findServerByName();
				}
				// If the chosen server lacks either key, the click does nothing.
				if (selectedServer.has(StringDecryptor.decrypt(-87071627660422L)) && selectedServer.has(StringDecryptor.decrypt(-87110282366086L))) {
					String serverAddress = selectedServer.getString(StringDecryptor.decrypt(-87148937071750L));
					String serverPort = selectedServer.getString(StringDecryptor.decrypt(-87187591777414L));
					// An empty address or port turns auto-connect off. Otherwise both are stored
					// and auto-connect is turned on.
					if (serverAddress.isEmpty() || serverPort.isEmpty()) {
						settings.setAutoConnect(false);
					} else {
						settings.editor.putString(StringDecryptor.decrypt(-2752829705350L), serverAddress).apply();
						settings.editor.putString(StringDecryptor.decrypt(-2800074345606L), serverPort).apply();
						settings.setAutoConnect(true);
					}
					Intent intent;
					if (settings.isConnected()) {
						checkLicense();
						// prepare returns null when VPN permission is already granted, so control
						// falls through to the direct onActivityResult call below.
						intent = VpnService.prepare(this);
						if (intent != null) {
							startActivityForResult(intent, 0);
							return;
						}
					} else if (settings.getServerUuid().isEmpty() || settings.getUsername().isEmpty()) {
						showConfigDialog();
						return;
					} else {
						checkLicense();
						intent = VpnService.prepare(this);
						if (intent != null) {
							startActivityForResult(intent, 0);
							return;
						}
					}
					onActivityResult(0, RESULT_OK, intent);
				}
			} catch (Exception error) {
				showToast(StringDecryptor.decrypt(-87226246483078L) + error.getMessage());
			}
		} else if (viewId == R.id.e0) {

			// Stopping the countdown means zeroing the remaining time, cancelling and dropping the
			// timer, and clearing started. requireNonNull throws if no listener was set.
			CountdownController countdownController = countdown;
			if (countdownController.started) {
				countdownController.remainingSeconds = 0;
				countdownController.timer.cancel();
				countdownController.timer = null;
				Objects.requireNonNull(countdownController.listener);
				countdownController.started = false;
			}
			stopVpn();
			showInterstitial();
			setButtonsVisible(true);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		settings = PrefsManager.getInstance(this);
		// The SecurityGate preferences and editor must be assigned before the checks below read or
		// write them.
		SecurityGate.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SecurityGate.editor = SecurityGate.prefs.edit();
		boolean blocked = false;
		RootBeer rootBeer = new RootBeer(this);
		// The stored flag is checked last. Once it has been set it keeps the screen blocked even
		// when every root check passes.
		blocked = rootBeer.isRooted() ||
				rootBeer.checkForMagiskBinary() ||
				rootBeer.checkForBusyBoxBinary() ||
				rootBeer.checkForRootNative() ||
				rootBeer.checkForSuBinary() ||
				SecurityGate.prefs.getBoolean(StringDecryptor.decrypt(-52312457333894L), false);
		// The return stops onCreate before any views, ads or service bindings are set up.
		if (blocked) {
			SecurityGate.editor.putBoolean(StringDecryptor.decrypt(-52351112039558L), true).apply();
			SecurityGate.launch(this, StringDecryptor.decrypt(-52389766745222L));
			finish();
			return;
		}
		SecurityGate.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SecurityGate.editor = SecurityGate.prefs.edit();
		boolean verified = false;
		try {
			// verified becomes true only when the installer matches the expected value, is not
			// empty, and neither flag is set. Each other path stores a flag, launches the gate
			// screen and finishes.
			if (SecurityGate.getInstaller(this).equals(StringDecryptor.decrypt(-53042601774214L)) && !SecurityGate.prefs.getBoolean(StringDecryptor.decrypt(-60983996304518L), false)) {
				if (!SecurityGate.getInstaller(this).isEmpty() && !SecurityGate.prefs.getBoolean(StringDecryptor.decrypt(-61336183622790L), false)) {
					verified = true;
				} else {
					SecurityGate.editor.putBoolean(StringDecryptor.decrypt(-61383428263046L), true).apply();
					SecurityGate.launch(this, StringDecryptor.decrypt(-61430672903302L));
					finish();
				}
			} else {
				SecurityGate.editor.putBoolean(StringDecryptor.decrypt(-61031240944774L), true).apply();
				SecurityGate.launch(this, StringDecryptor.decrypt(-61078485585030L));
				finish();
			}
		} catch (Exception ignored) {
		}
		// Unverified installs run the piracy check unless a marker file exists in the app data
		// directory. If it exists, onCreate returns at that point. getDataDir exists only from API
		// 24.
		if (!verified) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				File markerFile = new File(getDataDir(), StringDecryptor.decrypt(-52492845960326L));
				if (markerFile.exists()) return;
			}
			PiracyChecker piracyChecker = new PiracyChecker(this);
			piracyChecker.addAppToCheck(
					new PirateApp(
							StringDecryptor.decrypt(-52514320796806L),
							StringDecryptor.decrypt(-52561565437062L)
					)
			);
			piracyChecker.addAppToCheck(
					new PirateApp(
							StringDecryptor.decrypt(-52613105044614L),
							StringDecryptor.decrypt(-52660349684870L)
					)
			);
			piracyChecker.addAppToCheck(
					new PirateApp(
							StringDecryptor.decrypt(-52733364128902L),
							StringDecryptor.decrypt(-52780608769158L)
					)
			);
			piracyChecker.addAppToCheck(
					new PirateApp(
							StringDecryptor.decrypt(-52862213147782L),
							StringDecryptor.decrypt(-52909457788038L)
					)
			);
			piracyChecker.start();
		}
		toolbar = findViewById(R.id.o2);
		drawerLayout = findViewById(R.id.e_);
		viewPager = findViewById(R.id.oq);
		tabLayout = findViewById(R.id.mu);
		serverSpinner = findViewById(R.id.lg);
		configSpinner = findViewById(R.id.j3);
		statusView = findViewById(R.id.mm);
		timeLabel = findViewById(R.id.nw);
		adView = findViewById(R.id.b4);
		toolbar.setTitle(StringDecryptor.decrypt(-84387273100422L));
		setSupportActionBar(toolbar);

		ActivityHolder viewPagerAdapter = new ActivityHolder(this);
		viewPagerAdapter.viewNames = new String[]{StringDecryptor.decrypt(-84391568067718L), StringDecryptor.decrypt(-84413042904198L)};
		viewPagerAdapter.viewIds = new int[]{R.id.mt, R.id.mv};
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 2 keeps both pages of the two-tab pager alive.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
		tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
		tabLayout.setupWithViewPager(viewPager);
		serverGroups = new ArrayList<JSONObject>();
		groupAdapter = new ServerListAdapter(this, serverGroups);
		serverSpinner.setAdapter(groupAdapter);
		serverSpinner.setOnItemSelectedListener(this);
		reloadGroups();
		servers = new ArrayList<JSONObject>();
		serverAdapter = new ServerListAdapter(this, servers);
		configSpinner.setAdapter(serverAdapter);
		configSpinner.setOnItemSelectedListener(this);
		((RadioGroup) findViewById(R.id.me)).setOnCheckedChangeListener(this);
		((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
		reloadServers();
		connectButton = findViewById(R.id.cz);
		disconnectButton = findViewById(R.id.e0);
		connectButton.setOnClickListener(this);
		disconnectButton.setOnClickListener(this);
		// Restoring the saved positions makes the spinners call onItemSelected, which writes the
		// selection back to settings.
		serverSpinner.setSelection(settings.settings.getInt(StringDecryptor.decrypt(-991893113990L), 0));
		configSpinner.setSelection(settings.settings.getInt(StringDecryptor.decrypt(-1210936446086L), 0));
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		List<String> testDeviceIds = Arrays.asList(StringDecryptor.decrypt(-84434517740678L));
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		loadRewardedAd();
		loadInterstitialAd();
		// permitAll lets network calls run on the UI thread, which ConnectionTestTask relies on.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);
		if (!settings.isConnected()) {
			setConnectedView(true);
		}
		findViewById(R.id.jf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		});
		findViewById(R.id.oi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(StringDecryptor.decrypt(-82746595593350L));
				showDialogs = true;
				checkForUpdate();
				drawerLayout.closeDrawers();
				showInterstitial();
			}
		});
		findViewById(R.id.cr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				showInterstitial();
			}
		});
		findViewById(R.id.jw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(StringDecryptor.decrypt(-141055071603846L),
						StringDecryptor.decrypt(-141145265917062L));
				intent.setAction(StringDecryptor.decrypt(-141278409903238L));
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, StringDecryptor.decrypt(-141394374020230L), Toast.LENGTH_LONG).show();
				}
				drawerLayout.closeDrawers();
			}
		});
		findViewById(R.id.ez).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i;
				i = new Intent(StringDecryptor.decrypt(-82364343504006L), Uri.parse(StringDecryptor.decrypt(-82480307620998L)));
				startActivity(i);
				drawerLayout.closeDrawers();
			}
		});
		findViewById(R.id.ey).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i;
				i = new Intent(StringDecryptor.decrypt(-141579057613958L), Uri.parse(StringDecryptor.decrypt(-141695021730950L)));
				startActivity(i);
				drawerLayout.closeDrawers();
			}
		});
		findViewById(R.id.n9).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browser;
				browser = new Intent(StringDecryptor.decrypt(-140647049710726L), Uri.parse(StringDecryptor.decrypt(-140763013827718L)));
				startActivity(browser);
				drawerLayout.closeDrawers();
			}
		});
		findViewById(R.id.j9).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					StringDecryptor.decrypt(-84799589960838L);
					// Shows the config's message field if it has one, otherwise a fixed fallback
					// text.
					String message = loadConfig().has(StringDecryptor.decrypt(-84803884928134L))
							? loadConfig().getString(StringDecryptor.decrypt(-84829654731910L))
							: StringDecryptor.decrypt(-84855424535686L);
					new AlertDialog.Builder(MainActivity.this)
							.setTitle(StringDecryptor.decrypt(-84924144012422L))
							.setMessage(message)
							.setPositiveButton(StringDecryptor.decrypt(-84979978587270L), null)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				drawerLayout.closeDrawers();
				showInterstitial();
			}
		});
		findViewById(R.id.b6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRewardedAd(MainActivity.this);
			}
		});
		findViewById(R.id.or).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfigDialog();
			}
		});
		findViewById(R.id.gc).setOnClickListener(new ProxyCheckListener(this));
		logEntries = new ArrayList<LogEntry>();
		logList = findViewById(R.id.h1);
		logAdapter = new TimestampedListAdapter(this, logEntries);
		logList.setAdapter(logAdapter);
		// The first log lines are the device description and the app signature.
		String deviceInfo = "Running on " + Build.BRAND + " " + Build.MODEL + " (" + Build.PRODUCT + ") " + Build.MANUFACTURER + ", Android API " + Build.VERSION.SDK;
		String signature = AppInfo.getSignature(this);
		ArrayList<String> initialLogs = new ArrayList<String>();
		initialLogs.add(deviceInfo);
		initialLogs.add(StringDecryptor.decrypt(-85306396101766L) + signature);
		for (String text : initialLogs) {
			LogEntry entry = new LogEntry();
			entry.text = text;
			logEntries.add(entry);
		}
		logAdapter.notifyDataSetChanged();
		int duration = preferences.getInt(StringDecryptor.decrypt(-84490352315526L), 0);
		timeLabel.setText(formatDuration(duration));
		findViewById(R.id.b6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					showRewardedAd(MainActivity.this);
			}
		});
		showServerInfo();
		StatusFetchTask fetchTask = new StatusFetchTask(this);
		// A true status shows a dialog that cannot be cancelled, so it can only be closed with its
		// button.
		fetchTask.listener = new StatusFetchTask.StatusCallback() {
			@Override
			public void onStatus(boolean status, String message) {
				if (status) {
					new AlertDialog.Builder(MainActivity.this)
							.setTitle(StringDecryptor.decrypt(-140591215135878L))
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(StringDecryptor.decrypt(-140634164808838L), new DismissDialogListener(MainActivity.this))
							.show();
				}
			}
		};
		try {
			fetchTask.execute(StatusFetchTask.STATUS_URL);
		} catch (Exception ignored) {
		}
		// The countdown exists only from this point on, so onActivityResult must not run earlier.
		countdown = new CountdownController(new CountdownHandler());
		showDialogs = false;
		// The request queue must exist before checkForUpdate and checkLicense add requests to it.
		requestQueue = Volley.newRequestQueue(this);
		checkForUpdate();
		// Both services are unbound again in onDestroy.
		bindService(new Intent(this, SSHTunnelService.class), tunnelConnection, BIND_AUTO_CREATE);
		bindService(new Intent(this, InjectorService.class), injectorConnection, BIND_AUTO_CREATE);

	}

	

	@Override
	public void onDestroy() {
		// A screen that a gate closed in onCreate made no ad view, queue or service binding.
		if (adView == null) {
			super.onDestroy();
			return;
		}
		adView.destroy();
		requestQueue.stop();
		if (tunnelConnection != null) {
			unbindService(tunnelConnection);
			tunnelService = null;
		}
		if (injectorConnection != null) {
			unbindService(injectorConnection);
			injectorService = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int parentId = parent.getId();
		JSONObject item = null;
		// R.id.j3 is configSpinner and R.id.lg is serverSpinner. Each stores its position and name
		// in settings and shows an interstitial.
		if (parentId != R.id.j3) {
			if (parentId == R.id.lg) {
				showInterstitial();
				try {
					settings.editor.putInt(StringDecryptor.decrypt(-884518931590L), position).apply();
					item = (JSONObject) parent.getSelectedItem();
					settings.editor.putString(StringDecryptor.decrypt(-575281286278L), item.getString(StringDecryptor.decrypt(-85473899826310L))).apply();
					// If the item has only one of the two keys, getString throws. The
					// JSONException is printed and the views stay unchanged. The header item at
					// position 0 has neither key, so it takes the else branch.
					if (item.has(StringDecryptor.decrypt(-85495374662790L)) || item.has(StringDecryptor.decrypt(-85534029368454L))) {
						String server = item.getString(StringDecryptor.decrypt(-85572684074118L));
						String uuid = item.getString(StringDecryptor.decrypt(-85611338779782L));
						// Both fields must be non-empty to turn auto-connect and the connected
						// view on.
						if (uuid.isEmpty() || server.isEmpty()) {
							settings.setAutoConnect(false);
							setConnectedView(false);
						} else {
							settings.setAutoConnect(true);
							setConnectedView(true);
						}
					} else {
						setConnectedView(true);
						settings.setAutoConnect(true);
					}
				} catch (JSONException error) {
					error.printStackTrace();
				}
			}
		} else {
			showInterstitial();
			settings.editor.putInt(StringDecryptor.decrypt(-1099267296390L), position).apply();
			JSONObject selected = (JSONObject) parent.getSelectedItem();
			try {
				settings.editor.putString(StringDecryptor.decrypt(-382007757958L), selected.getString(StringDecryptor.decrypt(-85649993485446L))).apply();
			} catch (JSONException error) {
				error.printStackTrace();
			}
		}
	}


	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Each menu item is treated as handled. Only hr starts an update check, with dialogs
		// enabled.
		if (itemId == R.id.hp) {
			Intent browser = new Intent(StringDecryptor.decrypt(-86195454332038L), Uri.parse(StringDecryptor.decrypt(-86311418449030L)));
			startActivity(browser);
			return true;
		}
		if (itemId == R.id.hq) {
			Intent share;
			share = new Intent();

			share.setClassName(StringDecryptor.decrypt(-85671468321926L),
					StringDecryptor.decrypt(-85761662635142L));
			share.setAction(StringDecryptor.decrypt(-85894806621318L));
			try {
				startActivity(share);
			} catch (Exception e) {
				Toast.makeText(MainActivity.this, StringDecryptor.decrypt(-86010770738310L), Toast.LENGTH_LONG).show();
			}
			return true;
		}
		if (itemId == R.id.hr) {
			showDialogs = true;
			checkForUpdate();
		}
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
	}
	
	public final void loadRewardedAd() {
		// A load is started only when no rewarded ad is held. The callback stores the ad when it
		// loads or clears the field when loading fails.
		if (rewardedAd == null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			RewardedAd.load(this, getString(R.string.h2), adRequest,
					new RewardedAdLoadCallback() {
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							Log.d(StringDecryptor.decrypt(-140896157813894L), loadAdError.getMessage());
							rewardedAd = null;
						}

						@Override
						public void onAdLoaded(RewardedAd ad) {
							rewardedAd = ad;
							Log.d(StringDecryptor.decrypt(-140951992388742L), StringDecryptor.decrypt(-141007826963590L));
						}
					});
		}
	}
	
	public static void showRewardedAd(MainActivity activity) {
		// With no ad loaded, a toast is shown instead.
		if (activity.rewardedAd == null) {
			activity.showToast(StringDecryptor.decrypt(-84524712053894L));
			return;
		}
		activity.rewardedAd.setFullScreenContentCallback(new InterstitialAdCallback(activity));
		activity.rewardedAd.show(activity, new RewardListener(activity));
	}
	

	
	public final void reloadGroups() {
		
		try {
			if (serverGroups.size() > 0) {
				serverGroups.clear();
				groupAdapter.notifyDataSetChanged();
			}
			JSONObject header = new JSONObject();
			// The header occupies spinner position 0, so group entries start at position 1.
			header.put(StringDecryptor.decrypt(-85366525643910L), StringDecryptor.decrypt(-85388000480390L));
			serverGroups.add(header);
			JSONArray serverArray = getServerList();
			for (int idx = 0; idx < serverArray.length(); idx++) {
				JSONObject group = serverArray.getJSONObject(idx);
				serverGroups.add(group);
			}
			groupAdapter.notifyDataSetChanged();
		} catch (JSONException error) {
			error.printStackTrace();
		}
	}
	
	public void showError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringDecryptor.decrypt(-86560526552198L));
		builder.setMessage(StringDecryptor.decrypt(-86603476225158L) + message);
		builder.setPositiveButton(StringDecryptor.decrypt(-86891239033990L), null);
		// The dialog is built every time but shown only when showDialogs is true.
		if (showDialogs) {
			builder.show();
		}
	}
	
	public void showExpiry(String date) {
		TextView expiryView = findViewById(R.id.eo);
		if (expiryView == null) return;

		// A special value is replaced by a fixed text. Any other date is reformatted from one
		// pattern to another, and if it fails to parse the raw string is kept.
		if (date.equals(StringDecryptor.decrypt(-89837586599046L))) {
			date = StringDecryptor.decrypt(-89859061435526L);
		} else {
			StringDecryptor.decrypt(-89880536272006L);
			DateFormat originalFormat = new SimpleDateFormat(StringDecryptor.decrypt(-89884831239302L));
			SimpleDateFormat targetFormat = new SimpleDateFormat(StringDecryptor.decrypt(-89970730585222L));
			try {
				date = targetFormat.format(originalFormat.parse(date));
			} catch (ParseException | java.text.ParseException ignored) {
			}
		}
		expiryView.setText(date);
	}
	
	public final void showConfigDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.b6, null);
		EditText serverInput = dialogView.findViewById(R.id.ol);
		EditText usernameInput = dialogView.findViewById(R.id.jo);
		serverInput.setText(settings.getServerUuid());
		usernameInput.setText(settings.getUsername());
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(dialogView);
		dialogView.findViewById(R.id.h0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String server = serverInput.getText().toString();
				String username = usernameInput.getText().toString();
				// Both fields must be non-empty before they are saved. Otherwise the dialog stays
				// open and a toast is shown.
				if (!server.isEmpty() && !username.isEmpty()) {
					settings.editor.putString(StringDecryptor.decrypt(-2666930359430L), server).apply();
					settings.editor.putString(StringDecryptor.decrypt(-2705585065094L), username).apply();
					dialog.dismiss();
				} else {
					showToast(StringDecryptor.decrypt(-91134666722438L));
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onLogEntry(LogEntry entry) {
		logEntries.add(entry);
		logAdapter.notifyDataSetChanged();
		logList.post(new ScrollToEndTask(this));
	}

	@Override
	public void onStatusChanged(int status) {
		// A status of 0 keeps the previous text, but the colour is still reset to black.
		if (status != 0) {
			statusView.setText(getString(status));
		}
		statusView.setTextColor(Color.BLACK);
		switch (status) {
			case R.string.hl:
				if (!settings.isConnected()) {
					settings.setAutoConnect(true);
					setConnectedView(true);
				}
				break;
			// hm falls through on purpose. It sets green text and runs a licence check, then, like
			// hk, hn and hp, shows only the disconnect button.
			case R.string.hm:
				checkLicense();
				statusView.setTextColor(Color.GREEN);
			case R.string.hk:
			case R.string.hn:
			case R.string.hp:
				setButtonsVisible(false);
				break;
			case R.string.ho:
				statusView.setTextColor(Color.RED);
				// The connect button returns only when InjectorService is not running.
				setButtonsVisible(!InjectorService.running);
				break;
		}
	}

	@Override
	public void onTunnelReady() {
		// Automatic update check: a version that is not newer produces no dialog.
		showDialogs = false;
		checkForUpdate();
	}

	/** Fetches the remote config; when its version is newer, stores it in the local zip and reloads the lists. */
	public void checkForUpdate() {
		String updateUrl = getString(R.string.ha);
		StringRequest updateRequest = new StringRequest(updateUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String encryptedBody) {
						try {
							
							// The current version is read before decoding the response, so a
							// config without a version ends the handler through the swallowed
							// exception.
							String currentVersion = loadConfig().getString(StringDecryptor.decrypt(-90133939342470L));
							
							String decrypted = AppInfo.decode(encryptedBody);
							JSONObject updateJson = new JSONObject(decrypted);
							String newVersion = updateJson.getString(StringDecryptor.decrypt(-90168299080838L));

							// When the version is newer, the zip entry is replaced. The existing
							// entry is removed, the response body is written unchanged to a
							// temporary file, that file is added to the zip and then deleted.
							// Finally both lists and the info label are reloaded.
							if (VersionCheckTask.isNewerVersion(newVersion, currentVersion)) {
								File zipFile = new File(getFilesDir(), StringDecryptor.decrypt(-90202658819206L));
								ZipFile zip = new ZipFile(zipFile);

								if (zipFile.exists()) {
									zip.removeFile(StringDecryptor.decrypt(-90254198426758L));
								}

								File updateFile = new File(getFilesDir(), StringDecryptor.decrypt(-90279968230534L));
								OutputStream out = new FileOutputStream(updateFile);
								out.write(encryptedBody.getBytes());
								out.flush();
								out.close();

								zip.addFile(updateFile);
								updateFile.delete();
								
								reloadGroups();
								reloadServers();
								showServerInfo();

								showToast(StringDecryptor.decrypt(-86491807075462L));

							} else {
								// When the version is not newer, showError reports the current
								// version. It is visible only when showDialogs is true.
								showError(currentVersion);
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		);
		requestQueue.add(updateRequest);
	}

	public final void setButtonsVisible(boolean showConnect) {
		// Exactly one of the two buttons is visible at any time.
		if (showConnect) {
			connectButton.setVisibility(View.VISIBLE);
			disconnectButton.setVisibility(View.GONE);
		} else {
			connectButton.setVisibility(View.GONE);
			disconnectButton.setVisibility(View.VISIBLE);
		}
	}
	

	
	public final JSONObject findServerByName() throws JSONException {
		JSONArray serverArray = getServerList();
		for (int i = 0; i < serverArray.length(); i++) {
			// Matches the profile name ignoring case. If nothing matches it returns the first
			// entry, and an empty array makes getJSONObject(0) throw JSONException.
			if (settings.getProfileName().equalsIgnoreCase(serverArray.getJSONObject(i).getString(StringDecryptor.decrypt(-88622110854278L)))) {
				return serverArray.getJSONObject(i);
			}
		}
		return serverArray.getJSONObject(0);
	}
	
	public final void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading is asynchronous. interstitialAd holds the previous ad, or null, until the
		// callback runs.
		InterstitialAd.load(this, getString(R.string.d1), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i(StringDecryptor.decrypt(-84086625389702L), loadAdError.getMessage());
				interstitialAd = null;
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				MainActivity.this.interstitialAd = ad;
				Log.i(StringDecryptor.decrypt(-83983546174598L), StringDecryptor.decrypt(-84039380749446L));
				ad.setFullScreenContentCallback(new InterstitialAdCallback(MainActivity.this));
			}
		});
	}
	
	public InterstitialAd interstitialAd;
	public RequestQueue requestQueue;

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		super.onBackPressed();
	}

	public class CountdownHandler implements CountdownController.TimerListener {
		public final MainActivity activity = MainActivity.this;
	}

	/** The time is up: disconnects as the disconnect button does. */
	public void onTimerFinished() {
		disconnectButton.performClick();
	}

	public final String formatDuration(int totalSeconds) {
		// Splits seconds into hours, minutes and seconds. For example, 3725 gives 5 seconds, 62
		// total minutes, 2 minutes and 1 hour.
		int seconds = totalSeconds % 60;
		int totalMinutes = totalSeconds / 60;
		int minutes = totalMinutes % 60;
		int hours = totalMinutes / 60;
		return String.format(StringDecryptor.decrypt(-85001453423750L), hours, minutes, seconds);
	}

	public final void showServerInfo() {
		try {
			TextView infoView = findViewById(R.id.cx);
			// Any failure is ignored, and the label keeps its previous text.
			infoView.setText(loadConfig().getString(StringDecryptor.decrypt(-85439540087942L)));
		} catch (Exception ignored) {
		}
	}
	
	public final void checkLicense() {
		// No request is made when settings.isConnected() is true or the stored UUID is empty.
		if (settings.isConnected()) return;
		String url = StringDecryptor.decrypt(-88665060527238L);
		String uuid = settings.getServerUuid();
		if (uuid.isEmpty()) return;
		String model = Build.MODEL;
		String androidId = Settings.Secure.getString(getContentResolver(), StringDecryptor.decrypt(-89012952878214L));
		// The URL template is filled with UUID, Android ID and model, in that order.
		String formattedUrl = String.format(url, uuid, androidId, model);
		StringRequest licenseRequest = new StringRequest(formattedUrl,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// A first field equal to the marker stops the VPN, shows a dismissible
						// dialog and turns auto-connect back on. A second field equal to its
						// marker stops the VPN and shows a closing dialog. Any other response
						// hides the connected view and shows the expiry value.
						if (!json.getString(StringDecryptor.decrypt(-82819610037382L)).equals(StringDecryptor.decrypt(-82875444612230L))) {
							if (json.getString(StringDecryptor.decrypt(-82896919448710L)).equals(StringDecryptor.decrypt(-82952754023558L))) {
								stopVpn();
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle(StringDecryptor.decrypt(-89468219411590L));
								builder.setMessage(StringDecryptor.decrypt(-89506874117254L));
								builder.setPositiveButton(StringDecryptor.decrypt(-89777457056902L), new CloseDialogListener(MainActivity.this));
								builder.show();
								stopVpn();
							} else {
								setConnectedView(false);
								settings.setAutoConnect(false);
								showExpiry(json.getString(StringDecryptor.decrypt(-82978523827334L)));
							}
						} else {
							stopVpn();
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
							builder.setTitle(StringDecryptor.decrypt(-89060197518470L));
							builder.setMessage(StringDecryptor.decrypt(-89158981766278L));
							builder.setPositiveButton(StringDecryptor.decrypt(-89408089869446L), new DismissDialogListener(MainActivity.this));
							builder.show();
							settings.setAutoConnect(true);
							setConnectedView(true);
						}
					} catch (Exception ignored) {
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			}
		);
		requestQueue.add(licenseRequest);
	}

	public final void showInterstitial() {
		// An ad is shown only when settings.isConnected() is true and an interstitial has loaded.
		if (!settings.isConnected()) return;
		InterstitialAd ad = interstitialAd;
		if (ad != null) {
			ad.show(this);
		}
	}

	public final void setConnectedView(boolean isConnected) {
		// true hides ep and shows nx together with the ad view, whose id is b4. false does the
		// opposite.
		findViewById(R.id.ep).setVisibility(isConnected ? View.GONE : View.VISIBLE);
		findViewById(R.id.nx).setVisibility(isConnected ? View.VISIBLE : View.GONE);
		findViewById(R.id.b4).setVisibility(isConnected ? View.VISIBLE : View.GONE);
	}

	static {
		DEFAULT_INDEX = 0;
		StringDecryptor.decrypt(-90078104767622L);
	}
}
