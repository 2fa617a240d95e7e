package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.alerts.ClickDispatcher
import app.contracts.Contract
import app.qr.QrContractType
import app.tickets.ContractBuyHolder
import n0.A_2
import n0.Z_2
import transit.Ticket
import java.text.SimpleDateFormat

// viewType 0: lines with a marker on the selected one, 1: lines with a mark on each selected one, any other: contracts
class MultiTypeAdapter(val viewType: Int) : A_2() {
    lateinit var items: ArrayList<Any>
    lateinit var kind: Any
    lateinit var selected: Any

    override fun g(holder: Z_2, pos: Int)  {
        when(viewType) {
            1 -> with(holder as TransportViewHolder) {
                val item = items[pos] as Ticket
                labelView.text = item.id
                valueView.text = item.networkId
                // In this mode selected holds the codes of every chosen item, so several rows can
                // show the mark at once.
                val isSel = (selected as ArrayList<*>).contains(item.code)
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
                // shows.
                if (isSel) iconView.visibility = View.VISIBLE
                else iconView.visibility = View.INVISIBLE
                // provider is a hex colour without the leading '#', e.g. "FF0000" becomes
                // "#FF0000". A null or empty value falls back to white.
                if (item.provider.isNullOrEmpty()) {
                    dividerView.setBackgroundColor(Color.WHITE)
                } else
                    dividerView.setBackgroundColor(Color.parseColor("#${item.provider}"))
            }
            0 -> with(holder as IndicatorViewHolder) {
                val item = items[pos] as Ticket
                titleView.text = item.id
                if (item.provider.isNullOrEmpty()) {
                    // The text colour flips with the tint: black on the white fallback, white on a
                    // provider colour.
                    titleView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
                    titleView.setTextColor(Color.BLACK)
                } else {
                    titleView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#${item.provider}"))
                    titleView.setTextColor(Color.WHITE)
                }
                indicatorView.run {
                    // Holders are recycled, so the indicator is reset before it is shown again for
                    // the one selected ticket, matched by code.
                    visibility = View.INVISIBLE
                    if (item.code == (selected as Ticket).code) visibility = View.VISIBLE
                }
            }
            else -> with(holder as ContractBuyHolder) {
                val mkind = kind as QrContractType
                // Only these two kinds write the row views. For any other kind the holder's views
                // are left untouched.
                if(mkind == QrContractType.QrUrbano || mkind == QrContractType.QrExtraUrbano) {
                    val item = items[pos] as Contract
                    nameText.text = item.name
                    // The month abbreviation follows the device's default locale.
                    dateText.text =
                        SimpleDateFormat("dd MMM yyyy").format(item.expiryDate)
                    codeText.text = "Scadenza:"
                    // Two decimals in the default locale, e.g. 1.5 shows as "1.50", or "1,50"
                    // where the comma is the decimal mark.
                    priceText.text = String.format("%.2f", item.price)
                }
            }
        }
    }

    override fun h(parent: ViewGroup): Z_2 {
        when (viewType) {
            1 -> {
                // Views are looked up once here. g casts the holder back to the type created for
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
                holder.labelView = view.findViewById(R.id.textLine)
                holder.valueView = view.findViewById(R.id.textTesto)
                holder.iconView = view.findViewById(R.id.imageViewIndicator)
                holder.dividerView = view.findViewById(R.id.viewLeftIndicator)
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
                holder.titleView = view.findViewById(R.id.name)
                holder.indicatorView = view.findViewById(R.id.indicator)
                return holder
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_contract, parent, false)
                val holder = ContractBuyHolder(this, view)
                return holder
            }
        }
    }

    /**
     * items is lateinit, so it must be assigned before the list first asks for its size.
     */
    override fun d() = when (viewType) {
        1 -> items.size
        0 -> items.size
        else -> items.size
    }
}
