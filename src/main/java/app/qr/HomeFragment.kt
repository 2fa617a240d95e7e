/*
 * Shows a home menu loaded from the server, with two fixed local rows added, and routes each row
 * tap to a screen, an external confirmation dialog, logout or a line-notification picker.
 * onCreateView builds the empty list and starts the menu request; onMenuResponse fills the list,
 * and onPositionAction maps a tapped position back to the parsed entry and its code. Gated codes
 * go through openSelectedItem, which reads the entry stored in selectedItem, so that field must be
 * set first. For code50, two loads run side by side, and their callbacks fill firstList,
 * secondList and subscriptions until showSubscriptionsIfReady sees all three. The account header
 * and action bar title depend on whether userStore holds a user.
 */
package app.qr

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.alerts.LineSelectionFragment
import app.keys.LineSubscriptions
import app.menu.MenuCallback
import app.menu.MenuEntry
import app.menu.MenuRequest
import app.model.NetworkCallback
import network.NetworkResult
import model.UserEntity
import app.network.LoginResponse
import app.notifications.NotificationPrefsListener
import notifications.NotificationPrefsTask
import app.provider.ApiSession
import app.provider.ProviderBase
import app.response.JsonListParser
import androidx.appcompat.app.ActionBar
import app.tasks.DelayedOpenRunnable
import app.transit.TransitLinesParser
import app.transit.TransitParseListener
import app.transit.TransitStopsParser
import app.ui.ItemAdapter
import app.ui.OnPositionActionListener
import app.user.UserProvider
import app.util.DialogUtils
import util.RequestBuilder
import alerts.TransitService

import it.drasavo.AppCtpi.ActivityAccountDeletion
import it.drasavo.AppCtpi.ActivityBase
import it.drasavo.AppCtpi.ActivityMain
import it.drasavo.AppCtpi.R
import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin

import java.util.ArrayList
import java.util.HashMap

/**
 * The class is its own listener for the menu request, the adapter's row taps, the user provider,
 * the transit service and the preferences task, so all their results arrive in the methods below
 * on this one instance.
 */
class HomeFragment : Fragment(), NetworkCallback, MenuCallback, OnPositionActionListener, TransitParseListener, NotificationPrefsListener {
    /**
     * Taken from the host ActivityBase's networkProvider in onCreateView; openSelectedItem uses it
     * for both code50 loads and checks its connected flag before the preferences call.
     */
    var session: NetworkResult? = null
    @JvmField
    var menuConfig: MenuRequest? = null
    lateinit var recyclerView: RecyclerView
    lateinit var layoutAccount: View
    lateinit var textViewName: TextView
    lateinit var textViewMail: TextView
    lateinit var progressBar: ProgressBar
    var adapter: ItemAdapter? = null
    /**
     * Holds the last successful menu parser; onPositionAction resolves a tapped position against
     * its items.
     */
    var menuResponse: JsonListParser? = null
    /**
     * Written by onPositionAction before any branch runs and read back by openSelectedItem, which
     * dispatches on its code.
     */
    var selectedItem: MenuEntry? = null
    @JvmField
    var userStore: UserProvider? = null
    /**
     * firstList receives the parser's shapes and secondList its stops in onLinesFailed; neither is
     * ever reset, so values from an earlier load still count in showSubscriptionsIfReady.
     */
    var firstList: ArrayList<Any>? = null
    var secondList: ArrayList<Any>? = null
    /**
     * Set from the notification-preferences reply; it is the third value that
     * showSubscriptionsIfReady waits for.
     */
    var subscriptions: LineSubscriptions? = null
    /**
     * Both launchers are registered in onCreateView; ActivityResultHandler gets 0 for the login
     * result and 1 for the account-deletion result.
     */
    var loginLauncher: ActivityResultLauncher<Intent>? = null
    var deleteLauncher: ActivityResultLauncher<Intent>? = null
    var gotoTarget: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            gotoTarget = args.getString("GOTO")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated even without a host, but the lateinit views are bound only inside
        // the host branch, so later code that touches them assumes a host was present here.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val host = getActivity()
        if (host != null) {
            // The cast throws ClassCastException if the host is not an ActivityBase; the session
            // and the menu request depend on it.
            var activity: ActivityBase? = getActivity() as ActivityBase?
            recyclerView = view.findViewById(R.id.recyclerView)
            var listaItems: ArrayList<MenuEntry> = ArrayList()
            // The adapter starts with an empty list, and the list stays invisible behind the
            // spinner until onMenuResponse swaps in the loaded items.
            adapter = ItemAdapter(2)
            adapter!!.items = listaItems
            adapter!!.listener = this
            recyclerView.setLayoutManager(LinearLayoutManager(host))
            recyclerView.setAdapter(adapter)
            recyclerView.visibility = View.INVISIBLE
            layoutAccount = view.findViewById(R.id.layoutAccount)
            textViewName = view.findViewById(R.id.textViewName)
            textViewMail = view.findViewById(R.id.textViewMail)
            userStore = UserProvider(host, 6)
            userStore!!.listener = this
            progressBar = view.findViewById(R.id.progressBar)
            progressBar.visibility = View.VISIBLE
            // The !! throws if the host's networkProvider is null, because MenuRequest needs a
            // non-null session.
            session = activity!!.networkProvider
            menuConfig = MenuRequest(host, session!!)
            if (menuConfig != null) {
                menuConfig!!.listener = this
                // The request is asynchronous; its result comes back through onMenuResponse.
                menuConfig!!.requestResAreaMenu()
            }
        }
        // Registration happens here, before the fragment reaches STARTED, which
        // registerForActivityResult requires.
        this.loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))
        this.deleteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))
        return view

    }
    /**
     * Returns at once if detached, since the dialogs and views need a host; otherwise the spinner
     * is hidden and the list shown whatever the outcome.
     */
    override fun onMenuResponse(result: NetworkResult, listParser: JsonListParser?, requestTag: String) {
        var context = getActivity()
        if (context == null) {
            return
        }
        progressBar.visibility = View.INVISIBLE
        recyclerView.visibility = View.VISIBLE
        // A transport error shows the result's message. A reply that parsed but reports success
        // false shows the parser's message. Only the remaining path updates the list.
        if (result.error) {
            DialogUtils.showAlert(getActivity(), "Errore", result.errorMessage())
        } else {
            if (!listParser!!.success) {
                DialogUtils.showMessage(getActivity(), listParser.message)
            } else {
                // The cast makes no copy, so the two rows are appended to the list that items
                // returned. Example: a server list of 6 entries becomes 8, with "VER" at adapter
                // position 6 and "INNERWEB" at 7.
                var menuItems: ArrayList<MenuEntry>? = listParser.items
                    as ArrayList<MenuEntry>?
                if (menuItems != null) {
                    val versionItem = MenuEntry()
                    versionItem.code = "VER"
                    versionItem.description = "Versione della app: 8.6"
                    menuItems.add(versionItem)
                    val developerItem = MenuEntry()
                    developerItem.code = "INNERWEB"
                    developerItem.description = "Sviluppata da devstudio.example"
                    menuItems.add(developerItem)
                    this.menuResponse = listParser
                    if (adapter != null) {
                        adapter!!.items = menuItems
                    }
                    if (adapter != null) {
                        adapter!!.notifyDataSetChanged()
                    }
                    val target = gotoTarget
                    if (target != null) {
                        var handler = Handler(Looper.getMainLooper())
                        // gotoTarget comes from the optional "GOTO" argument. It is posted to the
                        // main looper with a 1000 ms delay, after the adapter already holds the
                        // new items. It is cleared here, so only the first successful menu
                        // response schedules it.
                        var runnable = DelayedOpenRunnable(target, this, listParser, 5)
                        var delayMillis: Long = 1000;
                        handler.postDelayed(runnable, delayMillis)
                        gotoTarget = null
                    }
                }
            }
        }
    }
    /**
     * Passes the stored user and the precompiled flag as extras; the result reaches
     * ActivityResultHandler with 0. userStore!! throws if onCreateView never ran with a host, and
     * the safe call skips the launch while the launcher is null.
     */
    override fun launchLogin(precompiled: Boolean?) {
        if (getActivity() != null) {
            val intent = Intent(getActivity(), ActivityLogin::class.java)
            intent.putExtra("userEntity", userStore!!.user)
            intent.putExtra("precompiled", precompiled)
            loginLauncher?.launch(intent)
        }
    }
    /**
     * onResume runs after onStart, so its settings win: the status bar ends in the primary colour
     * rather than onStart's white, and the home button ends enabled although onStart disabled it.
     */
    override fun onResume() {
        super.onResume()
        // updateHeader runs first and may hide the title that onStart just turned on.
        updateHeader()
        var activity = getActivity()
        if (activity != null) {
            var window = activity.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.primary))
        }
        var act: ActivityBase? = getActivity() as ActivityBase?
        if (act != null) {
            var supportActionBar = act.getSupportActionBar()
            supportActionBar?.setHomeButtonEnabled(true)
        }
    }
    /**
     * Shows the title, disables the home button and whitens the status bar; onResume overrides the
     * last two right after.
     */
    override fun onStart() {
        super.onStart()
        var act: ActivityBase? = getActivity() as ActivityBase?
        if (act != null) {
            var supportActionBar = act.getSupportActionBar()
            supportActionBar?.setDisplayShowTitleEnabled(true)
        }
        act = getActivity() as ActivityBase?
        if (act != null) {
            var supportActionBar: ActionBar? = act.getSupportActionBar()
            supportActionBar?.setHomeButtonEnabled(false)
        }
        val activity = getActivity()
        if (activity != null) {
            var window = activity.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.WHITE)
        }
    }
    /**
     * pos is the adapter position and is looked up in menuResponse's items, so taps are ignored
     * until a menu has loaded; the cast throws if the entry is not a MenuEntry.
     */
    override fun onPositionAction(pos: Int) {
        if (menuResponse != null) {
            val items = menuResponse!!.items
            if (items != null) {
                val item: MenuEntry = items.get(pos)
                    as MenuEntry
                selectedItem = item
                // when compares the code with each branch value in order and takes the first equal
                // one, so the fixed "VER" and "INNERWEB" branches apply only if no server code
                // equals them; a code matching nothing asks the user to update the app.
                when (item.code) {
                    menuConfig!!.code10 -> {
                        // Gated entries open only when userStore exists and getState() does not
                        // report failure. Otherwise this method does nothing.
                        var hasUserStore = userStore != null
                        var sessionValid = hasUserStore && !userStore!!.getState().error
                        if (hasUserStore && sessionValid) {
                            openSelectedItem()
                        }
                    }

                    menuConfig!!.code20 -> {
                        var hasUserStore = userStore != null
                        var sessionValid = hasUserStore && !userStore!!.getState().error
                        if (hasUserStore && sessionValid) {
                            openSelectedItem()
                        }
                    }

                    // Shows only a maintenance alert; nothing else runs for this code.
                    menuConfig!!.code20x -> {
                        DialogUtils.showAlert(getActivity(), "Servizio non disponibile", "La funzione di vendita è temporaneamente non disponibile perché è in manutenzione. Ti preghiamo di riprovare più tardi")
                    }

                    // The integer passed to ExternalLinkClickListener picks the action run on
                    // confirmation: 0, 1 and 2 here, 3 after logout.
                    menuConfig!!.code40 -> {
                        DialogUtils.showConfirmDialog(getActivity(), "Abbonamenti TransitCo", "Stai per essere direzionato sul sito ufficiale www.transitco.example nella sezione degli abbonamenti nella tua area riservata.", "OK", ExternalLinkClickListener(this, 0), "Annulla", null)
                    }

                    menuConfig!!.code45 -> {
                        DialogUtils.showConfirmDialog(getActivity(), "Tessere TransitCo", "Stai per essere direzionato sul sito ufficiale www.transitco.example nella sezione delle tue tessere nella tua area riservata.", "OK", ExternalLinkClickListener(this, 1), "Annulla", null)
                    }

                    menuConfig!!.code25 -> {
                        DialogUtils.showConfirmDialog(getActivity(), "Download dati", "Stai per essere direzionato sul sito ufficiale www.transitco.example nella tua area riservata.", "OK", ExternalLinkClickListener(this, 2), "Annulla", null)
                    }

                    // After the same gate, openSelectedItem starts the two loads behind the line
                    // picker.
                    menuConfig!!.code50 -> {
                        var hasUserStore = userStore != null
                        var sessionValid = hasUserStore && !userStore!!.getState().error
                        if (hasUserStore && sessionValid) {
                            openSelectedItem()
                        }
                    }
                    // Logout runs directly, with no confirmation step before it.
                    menuConfig!!.code99 -> {
                        logout()
                    }
                    // After the same gate, openSelectedItem opens the account-deletion screen.
                    menuConfig!!.code30 -> {
                        var hasUserStore = userStore != null
                        var sessionValid = hasUserStore && !userStore!!.getState().error
                        if (hasUserStore && sessionValid) {
                            openSelectedItem()
                        }
                    }
                    "VER" -> {
                        // informational row, no action
                    }
                    "INNERWEB" -> {
                        // startActivity throws ActivityNotFoundException when no app handles
                        // ACTION_VIEW for the URI; the catch turns that, and any other exception,
                        // into an alert.
                        try {
                            var webpage =
                                Uri.parse("https://www.devstudio.example/it/Cosa-Facciamo/Realizzazione-app-mobile-varese.htm")
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    webpage
                                )
                            )
                        } catch (ex: Exception) {
                            DialogUtils.showAlert(getActivity(), "Impossibile continuare", "per qualche motivo non è possibile aprire il tuo browser web. Assicurati di averne uno installato e di non avere limitazioni")
                        }
                    }
                    else -> {
                        DialogUtils.showAlert(getActivity(), "App non aggiornata", "Per usare questa voce devi aggiornare l'app")
                    }
                }
            }
        }
    }
    /**
     * userStore.logout receives the host's pushRegistrar, so the host must be an ActivityMain or
     * the cast throws. The stored provider info is then replaced with a new ApiSession and saved.
     * updateHeader redraws from whatever user remains, and the alert's callback,
     * ExternalLinkClickListener with 3, runs the after-logout action.
     */
    fun logout() {
        if (userStore != null) {
            userStore!!.logout((getActivity() as ActivityMain).pushRegistrar)
        }
        // The !! throws if the menu request was never created in onCreateView.
        var provider: ProviderBase = menuConfig!!
        provider.providerInfo = ApiSession()
        provider.saveProviderInfo()
        updateHeader()
        DialogUtils.showAlertWithCallback(
            getActivity(), "Logout", "Sei uscito dal tuo profilo", ExternalLinkClickListener(
                this, 3
            )
        )
    }
    /**
     * Re-reads selectedItem instead of taking a parameter, so it acts on the row last tapped in
     * onPositionAction; a code with no branch here does nothing.
     */
    fun openSelectedItem() {
        val item = selectedItem
        if (item != null) {
            val key = item.code

            when (key) {
                menuConfig?.code10 -> {
                    val frProfilo = QrCodeFragment()
                    var fm: FragmentManager? = null
                    var tr: FragmentTransaction? = null
                    val activity = getActivity()
                    if (activity != null) {
                        fm = activity.getSupportFragmentManager()
                        if (fm != null) {
                            tr = fm.beginTransaction()
                            // The slide animations apply on enter and exit; the two 0 pop
                            // animations mean going back is not animated. addToBackStack lets Back
                            // return to this menu.
                            tr.setCustomAnimations(
                                R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left,
                                0,
                                0
                            )
                            // The transaction is committed only when the activity and its fragment
                            // manager were both found.
                            tr.replace(R.id.containerFragments, frProfilo, "frMyQr")
                            tr.addToBackStack(null)
                        }
                    }
                    if (tr != null) {
                        tr.commit()
                    }
                }

                menuConfig?.code20 -> {
                    // Same transaction as the code10 branch, with tag "frBuyMenu".
                    val frProfilo = BuyTicketFragment()
                    var fm: FragmentManager? = null
                    var tr: FragmentTransaction? = null
                    val activity = getActivity()
                    if (activity != null) {
                        fm = activity.getSupportFragmentManager()
                        if (fm != null) {
                            tr = fm.beginTransaction()
                            tr.setCustomAnimations(
                                R.anim.anim_slide_in_left,
                                R.anim.anim_slide_out_left,
                                0,
                                0
                            )
                            tr.replace(R.id.containerFragments, frProfilo, "frBuyMenu")
                            tr.addToBackStack(null)
                        }
                    }
                    if (tr != null) {
                        tr.commit()
                    }
                }

                menuConfig?.code30 -> {
                    // The result is delivered to ActivityResultHandler with 1.
                    var int = Intent(getActivity(), ActivityAccountDeletion::class.java)
                    deleteLauncher?.launch(int)
                }

                menuConfig?.code50 -> {
                    val activity = getActivity()
                    if (activity != null) {
                        // The spinner stays on until one of the two callbacks hides it; each hides
                        // it on its own, so it can disappear while the other load is still
                        // running.
                        progressBar.visibility = View.VISIBLE
                        progressBar.isIndeterminate = true
                        // First load: fetchLines; onLinesFailed fills firstList and secondList
                        // when its parser succeeds.
                        var service =
                            TransitService(activity as Context, session!!)
                        service.listener = this
                        service.fetchLines()
                        val currentSession = session!!
                        // The non-null cast throws when userStore holds no user.
                        var prefs = NotificationPrefsTask(
                            activity,
                            currentSession,
                            userStore!!.user as UserEntity
                        )
                        prefs.callback = this
                        // Only a connected session sends the second load. Otherwise the alert
                        // fires here while fetchLines is already running, so subscriptions is not
                        // refreshed, and the picker opens only if a value from an earlier load is
                        // still stored.
                        if (currentSession.connected) {
                            // prefs is both the builder's listener and the object whose callback
                            // is this fragment.
                            var builder = RequestBuilder(3)
                            builder.listener = prefs
                            var params: HashMap<String, String> = HashMap()
                            params["op"] = "getNotificationPreferences"
                            params["guid"] = prefs.userEntity.guid
                            // signRequest runs after op and guid are in the map and before send,
                            // so it sees both entries.
                            prefs.signRequest("748", params)
                            // The URL is ProviderBase's base URL plus a fixed path;
                            // "getNotificationPreferences" is also passed as the request tag.
                            builder.send(
                                ProviderBase.getBaseUrl()
                                    .toString() + "/engineCliente/ajax-app.php", params,
                                "getNotificationPreferences"
                            )
                        } else {
                            val current = getActivity()
                            if (current != null) {
                                progressBar.visibility = View.INVISIBLE
                                DialogUtils.showAlert(
                                    current,
                                    "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.",
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * The spinner is hidden on either outcome. When result.error is true, the || stops before
     * response is touched; when it is false, response must be non-null or !! throws.
     */
    override fun onSubscriptionsLoaded(
        result: NetworkResult,
        response: LoginResponse?,
        path: String
    ) {
        if (getActivity() != null) {
            progressBar.visibility = View.INVISIBLE
            if (result.error || !response!!.success) {
                DialogUtils.showAlert(
                    getActivity(),
                    "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.",
                    null
                )
            } else {
                // Throws ClassCastException if data is not a LineSubscriptions.
                subscriptions = response.data as LineSubscriptions
                // Stores the value first, then checks whether the lists have also arrived.
                showSubscriptionsIfReady()
            }
        }
    }
    /**
     * These transit and preference callbacks have no work on this screen and are left empty.
     */
    override fun onFetchFailed(result: NetworkResult, url: String, localPath: String, fileName: String) {
    }
    override fun onSubscriptionsUpdate(
        result: NetworkResult,
        loginResponse: LoginResponse,
        str: String
    ) {
    }
    override fun onStopsWarning(result: NetworkResult, parser: TransitStopsParser, str: String) {
    }
    override fun onLinesLoaded(result: NetworkResult, parser: TransitLinesParser) {
    }
    override fun onStopsFailed(result: NetworkResult, parser: TransitStopsParser, str: String) {
    }
    /**
     * Opens the line picker only once subscriptions and both lists are non-null, whatever order
     * the loads finish in. Example: lines arrive first, so the lists are set but subscriptions is
     * null and nothing opens; the preferences reply then sets subscriptions, and that call shows
     * the dialog.
     */
    fun showSubscriptionsIfReady() {
        val activity = getActivity()

        if (activity != null && this.subscriptions != null && this.secondList != null && this.firstList != null) {
            progressBar.visibility = View.INVISIBLE
            val fragment = LineSelectionFragment()
            fragment.setLineDataSource(this)
            fragment.show(activity.getSupportFragmentManager(), fragment.tag)
        }
    }
    override fun onStopsLoaded(result: NetworkResult, parser: TransitStopsParser, str: String) {
    }

    /**
     * Handles both outcomes. On error or an unsuccessful parser it alerts; otherwise it stores the
     * parser's shapes and stops. The || short-circuit keeps parser!! from running when
     * result.error is true.
     */
    override fun onLinesFailed(result: NetworkResult, parser: TransitLinesParser?) {
        if (getActivity() != null) {
            progressBar.visibility = View.INVISIBLE
            if (result.error || !parser!!.success) {
                DialogUtils.showAlert(
                    getActivity(),
                    "Errore nella lettura dei dati. Alcune informazioni potrebbero non essere aggiornate.",
                    null
                )
            } else {
                this.firstList = parser.shapes
                this.secondList = parser.stops
                showSubscriptionsIfReady()
            }
        }
    }
    /**
     * Type 1 returns firstList, 2 returns secondList, and any other value returns a new empty
     * list. A list not yet loaded also yields a new empty list, so callers never get null.
     * Example: getItemsByType(3) gives an empty list.
     */
    fun getItemsByType(type: Int): ArrayList<Any> {
        if (type == 1) {
            return this.firstList ?: ArrayList()
        }
        return if (type == 2) {
            this.secondList ?: ArrayList()
        } else ArrayList()
    }

    /**
     * Called from onResume and logout, so it touches the lateinit views and needs onCreateView to
     * have bound them.
     */
    fun updateHeader() {
        // With a user, the name is shown as first name, space, last name, with the email and the
        // account row, and the title is hidden; the !! throws if the host has no action bar.
        // Without a user, GONE removes the row from layout, and the title "Biglietteria" is set
        // and shown.
        if (userStore?.user != null) {
            var user: UserEntity = userStore!!.user as UserEntity
            textViewName.setText(user.firstName + " " + user.lastName)
            textViewMail.setText(user.email)
            layoutAccount.visibility = View.VISIBLE
            var supportActionBar: ActionBar =
                (getActivity() as ActivityBase).getSupportActionBar()!!
            supportActionBar.setDisplayShowTitleEnabled(false)
        } else {
            layoutAccount.visibility = View.GONE
            var act: ActivityBase? = getActivity() as ActivityBase?
            if (act != null) {
                var supportActionBar: ActionBar? = act.getSupportActionBar()
                if (supportActionBar != null) {
                    supportActionBar.setTitle("Biglietteria")
                    supportActionBar.setDisplayShowTitleEnabled(true)
                }
            }
        }
    }
}
