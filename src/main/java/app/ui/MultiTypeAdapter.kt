/*
 * Shows one RecyclerView list in one of three fixed layouts. The layout is chosen once by the
 * constructor's viewType, not per item: ticket rows with a mark on each selected code, ticket
 * chips with a marker on the single selected ticket, or contract rows. The caller must set items,
 * and selected or kind as the layout needs, before the list lays out, because all three are
 * lateinit. onCreateViewHolder builds the holder and attaches a ClickDispatcher for the two ticket
 * layouts. onBindViewHolder casts the holder back and fills it from items[pos].
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.alerts.ClickDispatcher
import contract.Contract
import app.contract.QrContractType
import app.tickets.ContractBuyHolder
import androidx.recyclerview.widget.RecyclerView
import it.drasavo.AppCtpi.R
import transit.Ticket
import java.text.SimpleDateFormat

// viewType 0: lines with a marker on the selected one, 1: lines with a mark on each selected one, any other: contracts
class MultiTypeAdapter(val viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order. Each element is cast to Ticket or Contract depending on viewType, so
     * an element of the wrong class throws ClassCastException at bind time.
     */
    lateinit var items: ArrayList<Any>
    /**
     * Read only by the contract layout, cast to QrContractType.
     */
    lateinit var kind: Any
    /**
     * A list of ticket codes for viewType 1 and a single Ticket for viewType 0, so the cast
     * differs per branch.
     */
    lateinit var selected: Any

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int)  {
        when(viewType) {
            1 -> with(holder as TransportViewHolder) {
                val item = items[pos] as Ticket
                titleText.text = item.id
                subtitleText.text = item.longName
                val isSelected = (selected as ArrayList<*>).contains(item.code)
                // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned. Both
                // branches set visibility because holders are recycled.
                if (isSelected) iconImage.visibility = View.VISIBLE
                else iconImage.visibility = View.INVISIBLE
                if (item.provider.isNullOrEmpty()) {
                    indicatorView.setBackgroundColor(Color.WHITE)
                } else
                    indicatorView.setBackgroundColor(Color.parseColor("#${item.provider}"))
            }
            0 -> with(holder as IndicatorViewHolder) {
                val item = items[pos] as Ticket
                labelText.text = item.id
                if (item.provider.isNullOrEmpty()) {
                    labelText.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
                    labelText.setTextColor(Color.BLACK)
                } else {
                    labelText.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#${item.provider}"))
                    // White text on the provider color and black text on the white fallback keep
                    // the label readable.
                    labelText.setTextColor(Color.WHITE)
                }
                indicatorView.run {
                    visibility = View.INVISIBLE
                    // Hiding first and showing only on a match means a recycled chip never keeps
                    // an old marker. Matching is by code, not by object identity.
                    if (item.code == (selected as Ticket).code) visibility = View.VISIBLE
                }
            }
            else -> with(holder as ContractBuyHolder) {
                val contractType = kind as QrContractType
                // Only these two contract types fill the row texts.
                if(contractType == QrContractType.QrUrbano || contractType == QrContractType.QrExtraUrbano) {
                    val item = items[pos] as Contract
                    nameText.text = item.suggestedDescription
                    dateText.text =
                        SimpleDateFormat("dd MMM yyyy").format(item.expiryDate)
                    codeText.text = "Scadenza:"
                    // Two decimals in the default locale, so 3.5 shows as 3.50.
                    priceText.text = String.format("%.2f", item.price)
                }
            }
        }
    }

    /**
     * The type argument is not used; the layout comes from the constructor's viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                // Views are looked up once here. onBindViewHolder casts the holder back to the type created for
                // the same viewType.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transport_inspector_m, parent, false)
                val holder = TransportViewHolder(view)
                view.setOnClickListener(
                    ClickDispatcher(
                        holder,
                        9,
                        this
                    )
                )
                holder.titleText = view.findViewById(R.id.textLine)
                holder.subtitleText = view.findViewById(R.id.textTesto)
                holder.iconImage = view.findViewById(R.id.imageViewIndicator)
                holder.indicatorView = view.findViewById(R.id.viewLeftIndicator)
                return holder
            }
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_network, parent, false)
                val holder = IndicatorViewHolder(view)
                view.setOnClickListener(
                    ClickDispatcher(
                        holder,
                        6,
                        this
                    )
                )
                holder.labelText = view.findViewById(R.id.name)
                holder.indicatorView = view.findViewById(R.id.indicator)
                return holder
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_contract, parent, false)
                // Unlike the ticket layouts, no click listener is set here; the holder receives
                // this adapter instead.
                val holder = ContractBuyHolder(this, view)
                return holder
            }
        }
    }

    /**
     * Every branch returns items.size, so items must be assigned before the adapter is attached.
     */
    override fun getItemCount() = when (viewType) {
        1 -> items.size
        0 -> items.size
        else -> items.size
    }
}
