/*
 * Home-screen fragment: it builds its view, creates presenters that share the activity's network
 * provider, and registers itself as their listener. It starts the alerts fetch, the
 * notification-preferences load (only with a user) and nearest-stop location updates. Their
 * callbacks fill the alerts list, the ticket banner and the notifications menu icon. Each click or
 * menu item replaces the activity's fragment container with another screen and adds it to the back
 * stack. updateMenuIcon needs both optionsMenu and notificationsTask, so it is called from
 * onCreateOptionsMenu and from onNotificationsLoaded, and whichever runs last does the work.
 */
package app.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.drasavo.AppCtpi.ActivityBase;
import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;

import java.util.ArrayList;
import java.util.Iterator;

import alerts.AlertParser;
import alerts.ResultListener;
import alerts.ServiceCacheEntry;
import alerts.TransitService;
import app.menu.MenuCallback;
import app.menu.MenuEntry;
import app.menu.MenuRequest;
import app.nearest.NearestStopsPresenter;
import app.provider.ApiResponse;
import app.qr.HomeFragment;
import app.qr.QrCodeFragment;
import app.response.JsonListParser;
import app.ticket.TicketRequest;
import app.ui.AlertAdapter;
import app.ui.OnPositionChangedListener;
import common.BannerText;
import app.util.DialogUtils;
import app.model.NetworkCallback;
import network.NetworkResult;
import model.UserEntity;
import notification.Notification;
import notifications.NotificationPrefsTask;
import notifications.TripCallback;
import model.Pass;
import passes.PassCallback;
import model.PassStatus;
import passes.PassesResponse;
import transit.Stop;
import transit.Ticket;
import app.user.UserProvider;
import it.drasavo.AppCtpi.R;

/**
 * Implements each callback interface its presenters report to, so one instance receives alerts,
 * menu, notification, pass and click events.
 */
public class MainFragment extends Fragment implements ResultListener, OnPositionChangedListener, View.OnClickListener, NetworkCallback, MenuCallback, TripCallback, PassCallback {
	/**
	 * Taken from the hosting ActivityBase in onCreateView and passed to every presenter this
	 * fragment creates.
	 */
	public NetworkResult networkProvider;
	public TransitService servicePresenter;
	public TicketRequest qrPresenter;
	public NotificationPrefsTask notificationsTask;
	public MenuRequest purchasePresenter;
	public View rootView;
	
	/**
	 * The alert list from the last successful onResult; it is null until then, and the adapter is
	 * given this same list, so an adapter position indexes it directly.
	 */
	public ArrayList notices;
	
	public RecyclerView noticesList;
	public View noticesLayout;
	public AlertAdapter noticesAdapter;
	public ProgressBar noticesProgress;
	public TextView headerText, bannerTitle, bannerSubtitle;
	public View bannerIcon;
	public View ticketBanner;
	
	/**
	 * Null until onCreateOptionsMenu runs; updateMenuIcon does nothing while it is null.
	 */
	public Menu optionsMenu;
	public ActivityResultLauncher<Intent> loginLauncher;
	public UserProvider userHolder;
	/**
	 * Read only in onMenuResponse; while it is null, or has no trips, the buy menu gets a null
	 * ticket.
	 */
	public Stop selectedStop = null;
	
	public View layoutNearest;
	public ProgressBar progressBarNearest;
	public TextView textViewWaiting;
	public TextView textNearestTitle;
	public RecyclerView recyclerViewNearest;
	public NearestStopsPresenter nearestStopsPresenter;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Storing the menu and then refreshing the icon covers notifications that finished loading
		// before the menu existed.
		getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);
		
		this.optionsMenu = menu;
		
		this.updateMenuIcon();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		ActivityBase base = (ActivityBase)getActivity();
		
		base.getSupportActionBar().hide();
		
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		// The banner stays hidden until onPassesResult decides what it shows.
		ticketBanner = rootView.findViewById(R.id.layoutMyTickets);
		ticketBanner.setVisibility(View.GONE);
		ticketBanner.setOnClickListener(this);
		this.bannerTitle = (TextView)rootView.findViewById(R.id.textBannerTitle);
		this.bannerIcon = rootView.findViewById(R.id.viewBannerIcon);
		this.bannerSubtitle = (TextView)rootView.findViewById(R.id.textBannerSubtitle);
		
		this.noticesProgress = rootView.findViewById(R.id.progressBar);
		this.noticesLayout = rootView.findViewById(R.id.layoutAvvisi);
		this.noticesList = (RecyclerView)rootView.findViewById(R.id.recyclerViewHome);
		TextView link = rootView.findViewById(R.id.textLink);
		
		// Hidden until onResult brings at least one alert.
		noticesLayout.setVisibility(View.GONE);
		
		this.headerText = (TextView)rootView.findViewById(R.id.textViewHeader);
		
		rootView.findViewById(R.id.layoutNotifications).setOnClickListener(this);
		rootView.findViewById(R.id.layoutTripMap).setOnClickListener(this);
		rootView.findViewById(R.id.layoutPlanner).setOnClickListener(this);
		rootView.findViewById(R.id.layoutLines).setOnClickListener(v -> openLines());
		
		headerText.setShadowLayer(2, 2, 2, Color.parseColor("#5d5d5d"));
		
		FloatingActionButton fab = rootView.findViewById(R.id.fabBuy);
		fab.setOnClickListener(this);
		
		Button addButton = rootView.findViewById(R.id.buttonAdd);
		addButton.setOnClickListener(this);
		
		// Presenters:
		this.networkProvider = base.networkProvider;
		// Alert results from this presenter arrive in onResult.
		this.servicePresenter = new TransitService(getActivity(), this.networkProvider);
		this.servicePresenter.listener = this;
		
		this.qrPresenter = new TicketRequest(getActivity(), this.networkProvider);
		this.qrPresenter.callback = this;
		
		this.userHolder = new UserProvider(getActivity(), 6);
		this.userHolder.listener = this;
		
		// The user is read once here, and that read decides whether a notification task exists for
		// the life of this view.
		UserEntity user = (UserEntity)this.userHolder.user;
		// notificationsTask is created only for a logged-in user and stays null otherwise.
		// updateMenuIcon checks for that null.
		if (user != null) {
			this.notificationsTask = new NotificationPrefsTask(getActivity(), this.networkProvider, (UserEntity)this.userHolder.user);
			this.notificationsTask.callback = this;
			this.notificationsTask.load();
		}
		
		this.purchasePresenter = new MenuRequest(getActivity(), this.networkProvider);
		this.purchasePresenter.listener = this;
		
		//------------------------------------------------------------------------------------------------------------------------//
		// Recycler
		this.noticesAdapter = new AlertAdapter(true, new ArrayList(), new TransitService(requireContext(), this.networkProvider));
		this.noticesAdapter.listener = this;
		this.noticesList.setLayoutManager(new ScrollLockLayoutManager(RecyclerView.VERTICAL, 1));
		
		this.noticesList.setAdapter(this.noticesAdapter);
		this.setHasOptionsMenu(true);
		
		// On a successful login onResume is called directly, so it reads the new user from
		// userHolder and requests that user's QR data.
		this.loginLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == Activity.RESULT_OK) {
				onResume();
			}
			
		});
		
		// Faccio partire la richiesta.
		this.servicePresenter.fetchNotices((UserEntity)this.userHolder.user);
		
		layoutNearest = rootView.findViewById(R.id.layoutNearest);
		textNearestTitle = rootView.findViewById(R.id.textNearestTitle);
		progressBarNearest = rootView.findViewById(R.id.progressBarNearest);
		textViewWaiting = rootView.findViewById(R.id.textViewWaiting);
		recyclerViewNearest = rootView.findViewById(R.id.recyclerViewNearest);
		
		// The presenter gets the views of the nearest-stops block, so it fills them without going
		// through this fragment.
		nearestStopsPresenter = new NearestStopsPresenter(getActivity(), this.networkProvider, layoutNearest, progressBarNearest, textViewWaiting, textNearestTitle, recyclerViewNearest);
		nearestStopsPresenter.stopsListener = this;
		nearestStopsPresenter.startLocationUpdates();
		
		return rootView;
	}
	
	@Override
	public void onSettingsUpdated(NetworkResult result, ApiResponse parser, String tag) {
	}
	
	@Override
	public void onNotificationsLoaded(NetworkResult result, JsonListParser parser, String tag) {
		// The icon is refreshed only when the call and the parse both succeed.
		if (!result.error && parser.success) {
			this.updateMenuIcon();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Returning true marks the item as handled; false lets other handlers try it.
		if (item.getItemId() == R.id.menuReservedArea) {
			this.openResourceMenu(null);
			return true;
		}
		else if (item.getItemId() == R.id.menuNotifications) {
			NotificationsFragment frg = new NotificationsFragment();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
			fragmentTransaction.replace(R.id.containerFragments, frg, "frNotificationHistory");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		NearestStopsPresenter p = this.nearestStopsPresenter;
		// Drops the presenter's pending posts so none run while the fragment is paused.
		p.mainHandler.removeCallbacksAndMessages(null);
		
		p.uiHandler.removeCallbacksAndMessages(null);
		
		if (p.locationClient != null) {
			// The location updates requested in onCreateView stop here.
			p.locationClient.removeLocationUpdates(p.locationCallback);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The user is read again on every resume, so a login finished in between is picked up.
		UserEntity me = (UserEntity)this.userHolder.user;
		
		if (me != null) {
			TicketRequest qr = this.qrPresenter;
			// disabled is true only for this one call and is reset to false right after it, so later
			// requests from this presenter are not silent.
			qr.disabled = true;
			qr.requestMyQr(me);
			this.qrPresenter.disabled = false;
		}
		else {
			// Without a user no ticket data is requested, so the banner is hidden.
			this.ticketBanner.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onMenuResponse(NetworkResult result, JsonListParser parser, String tag) {
		Context ctx = getActivity();
		// The response can arrive after the fragment has left its activity; the null check stops
		// any dialog or transaction in that case.
		if (ctx == null) return;
		if (result.error) {
			DialogUtils.showAlert(getActivity(), "Errore", result.errorMessage());
		}
		else {
			if (!result.error && parser.success) {
				ArrayList itemsList = parser.items;
				Iterator iterator = itemsList.iterator();
				
				MenuEntry item;
				// Scans the entries until one has a code equal to purchasePresenter.code20; an
				// empty list, or no match, shows the service-unavailable alert instead.
				do {
					if (!iterator.hasNext()) {
						DialogUtils.showAlert(getActivity(), "Servizio non disponibile", "La funzione di vendita \u00e8 temporaneamente non disponibile perch\u00e9 \u00e8 in manutenzione. Ti preghiamo di riprovare pi\u00f9 tardi.");
						return;
					}
					
					item = (MenuEntry)iterator.next();
				} while(!item.code.equals(this.purchasePresenter.code20));
				
				// An error in the user state ends the call here, with no dialog.
				if (this.userHolder.getState().error) return;
				
				try {
					Ticket ticket = null;
					
					// The first trip of selectedStop, when there is one, is handed to the buy
					// menu. Otherwise the buy menu gets a null ticket.
					if (selectedStop != null && selectedStop.trips != null && selectedStop.trips.size() > 0) {
						ticket = (Ticket)selectedStop.trips.get(0);
					}
					
					FragmentManager manager = getActivity().getSupportFragmentManager();
					manager.beginTransaction();
					
					// The buy menu lives on ActivityMain, so this handler needs that activity
					// type.
					ActivityMain owner = (ActivityMain)getActivity();
					owner.showBuyMenu(ticket);
				} catch(Exception e) {
				}
			}
			else {
				DialogUtils.showAlert(getActivity(), "Errore", parser.message);
			}
			
			
		}
	}
	
	@Override
	public void launchLogin(Boolean precompiled) {
		// The result of this launch comes back to the callback registered in onCreateView.
		Intent intent = new Intent(getActivity(), ActivityLogin.class);
		intent.putExtra("userEntity", (UserEntity)userHolder.user);
		// precompiled is sent as the extra of that name, together with the current user, which may
		// be null.
		intent.putExtra("precompiled", precompiled);
		this.loginLauncher.launch(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The add button and the buy FAB both ask for the reserved-area menu, whose answer
			// reaches onMenuResponse.
			case R.id.buttonAdd: {
				this.purchasePresenter.requestResAreaMenu();
				break;
			}
			case R.id.layoutPlanner: {
				
				//--------------------------------------------TRAVEL PLANNER
				FragmentManager manager = getActivity().getSupportFragmentManager();
				manager.beginTransaction();
				
				ActivityMain owner = (ActivityMain)getActivity();
				// The planner fragment is kept on the activity and reused, so a later visit shows
				// the same instance.
				if (owner.searchFragment == null) owner.searchFragment = new ItinerariesFragment();
				FragmentManager fm = owner.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
				fragmentTransaction.replace(R.id.containerFragments, owner.searchFragment, "frItineraries");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;
			}
			case R.id.layoutMyTickets: {
				// A new QR fragment is built on each click, unlike the planner and map fragments.
				QrCodeFragment frg = new QrCodeFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
				fragmentTransaction.replace(R.id.containerFragments, frg, "frMyQr");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;
			}
			case R.id.layoutNotifications: {
				
				// Opens the reserved-area menu with that name as its GOTO argument.
				this.openResourceMenu("NotificationRoadConfiguration");
				break;
			}
			case R.id.layoutTripMap: {
				//--------------------------------------------MAP
				FragmentManager manager = getActivity().getSupportFragmentManager();
				manager.beginTransaction();
				
				ActivityMain owner = (ActivityMain)getActivity();
				// The map fragment is cached on the activity in the same way as the planner.
				if (owner.tripFragment == null) owner.tripFragment = new RouteMapFragment();
				FragmentManager fm = owner.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
				fragmentTransaction.replace(R.id.containerFragments, owner.tripFragment, "frTripMap");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;
			}
			case R.id.fabBuy: {
				this.purchasePresenter.requestResAreaMenu();
			}
		}
		
		
	}
	
	@Override
	public void onResult(NetworkResult result, AlertParser parser, String tag) {
		
		Context ctx = getActivity();
		if (ctx == null) return;
		
		// The spinner is hidden before the result is checked, so a failed load also stops it.
		noticesProgress.setVisibility(View.GONE);
		
		// On failure a message is shown and the list already on screen stays as it was.
		if (result.error || !parser.success) {
			DialogUtils.showMessage(getActivity(), "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.");
			return;
		}
		
		// Popolo i dati.
		this.notices = parser.homeAlerts;
		
		// Shown only when alerts exist; no code here hides the block again.
		if (!this.notices.isEmpty()) {
			noticesLayout.setVisibility(View.VISIBLE);
		}
		
		if (this.notices != null) {
			if (this.noticesAdapter != null) {
				// The adapter receives the same list that onPositionChanged reads, so their
				// positions match.
				this.noticesAdapter.items = this.notices;
				this.noticesAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	public void onListResult(NetworkResult result, JsonListParser response, String tag) {
	}
	
	@Override
	public void onStatusResult(NetworkResult result, PassesResponse response, String tag) {
	}
	
	/** The lines list (urban and extra-urban tabs), opened from its home shortcut. */
	public void openLines() {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
		fragmentTransaction.replace(R.id.containerFragments, new LinesFragment(), "frLines");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	/**
	 * go, when not null, is passed to the menu fragment as its GOTO argument; when the activity is
	 * gone nothing happens.
	 */
	public void openResourceMenu(String go) {
		ActivityMain owner = (ActivityMain)getActivity();
		if (owner != null) {
			HomeFragment menuFragment = new HomeFragment();
			
			if (go != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("GOTO", go);
				menuFragment.setArguments(bundle);
			}
			
			FragmentManager fm = owner.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
			fragmentTransaction.replace(R.id.containerFragments, menuFragment, "frResMenu");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	public void onPassesResult(NetworkResult result, PassesResponse response, String tag) {
		// A network error, a null response or an unsuccessful one leaves the banner as it was.
		if (!result.error) {
			if (response != null) {
				if (response.success) {
					ArrayList passes = response.items;
					BannerText titlemessage;
					// An empty list gives no banner text, which hides the banner below.
					if (passes.isEmpty()) {
						titlemessage = null;
					}
					else {
						String message = "";
						String route = "";
						int activeCount = 0;
						int urbanCount = 0;
						int extraUrbanCount = 0;
						// Status 2 = available (type 1 urban, 2 extra-urban), status 3 = in use.
						for (Pass pass : (ArrayList<Pass>) passes) {
							PassStatus status = pass.status;
							if ((status != null ? status.state : 0) == 2) {
								int type = pass.serviceType;
								if (type == 2) {
									extraUrbanCount++;
								}
								else if (type == 1) {
									urbanCount++;
								}
							}
							if ((status != null ? status.state : 0) == 3) {
								activeCount++;
								// route ends up as the route of the last in-use pass in list
								// order, or the fixed urban text when that route is null.
								route = pass.route;
								if (route == null) {
									route = "Percorso urbano";
								}
							}
						}
						// In-use passes take priority: with any, the banner shows only those,
						// whatever else is available. Example: one in-use pass with a null route
						// gives "1 biglietto Percorso urbano".
						if (activeCount > 0) {
							String text = (activeCount == 1 ? "1 biglietto" : activeCount + " biglietti") + " " + route;
							titlemessage = new BannerText("Stai usando", text);
						}
						else {
							String extraUrbanOne = "1 biglietto Extraurbano";
							String urbanOne = "1 biglietto Urbano";
							// Example: urbanCount 2 and extraUrbanCount 1 give "Hai a disposizione
							// 2 biglietti Urbani e 1 biglietto Extraurbano"; a count of exactly 1
							// uses the singular text.
							if (urbanCount > 0 && extraUrbanCount > 0) {
								message = "Hai a disposizione " + (urbanCount != 1 ? urbanCount + " biglietti Urbani" : urbanOne) + " e "
										+ (extraUrbanCount != 1 ? extraUrbanCount + " biglietti Extraurbani" : extraUrbanOne);
							}
							else if (urbanCount > 0) {
								message = "Hai a disposizione " + (urbanCount != 1 ? urbanCount + " biglietti Urbani" : urbanOne);
							}
							else if (extraUrbanCount > 0) {
								message = "Hai a disposizione " + (extraUrbanCount != 1 ? extraUrbanCount + " biglietti Extraurbani" : extraUrbanOne);
							}
							// When passes exist but none is available or in use, message stays
							// empty and the banner shows that title with an empty subtitle.
							titlemessage = new BannerText("I tuoi biglietti", message);
						}
					}
					if (titlemessage != null) {
						this.ticketBanner.setVisibility(View.VISIBLE);
						// The title gets three leading spaces before its text.
						this.bannerTitle.setText("   " + (String)titlemessage.title);
						this.bannerSubtitle.setText((String)titlemessage.text);
						// The icon is meant for the in-use banner; other banners hide it.
						this.bannerIcon.setVisibility(titlemessage.title == "Stai usando" ? View.VISIBLE : View.GONE);
					}
					else {
						this.ticketBanner.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing unless both the menu and the notification task exist, so it runs fully only
	 * after both onCreateOptionsMenu and the load have happened.
	 */
	public void updateMenuIcon() {
		if (this.optionsMenu != null) {
			if (this.notificationsTask != null) {
				Iterable<Notification> list = this.notificationsTask.notifications;
				if (list != null) {
					Iterator iterator = list.iterator();
					
					Notification item;
					// Stops at the first notification with a null readOn; if every one is read, or
					// the list is empty, it returns without changing the icon.
					do {
						if (!iterator.hasNext()) {
							return;
						}
						
						item = (Notification)iterator.next();
					} while(item.readOn != null);
					
					// The unread icon is set when one unread notification is found; this method
					// never sets the icon back.
					MenuItem prefsItem = this.optionsMenu.findItem(R.id.menuNotifications);
					if (prefsItem != null) {
						prefsItem.setIcon(R.drawable.ic_notifications_unread);
					}
					
				}
			}
		}
	}
	
	@Override
	public void onPositionChanged(int position) {
		// position comes from the adapter, whose items are this same list, so it indexes a notice
		// currently on screen.
		ServiceCacheEntry avviso = (ServiceCacheEntry) this.notices.get(position);
		
		Bundle args = new Bundle();
		args.putSerializable("AVVISO", avviso);
		
		
		// The chosen notice goes to the detail screen as its AVVISO argument.
		Fragment detail = new NoticeDetailFragment();
		detail.setArguments(args);
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left, 0, 0);
		fragmentTransaction.replace(R.id.containerFragments, detail, "frOd");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
