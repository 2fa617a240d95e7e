/*
 * Binds a contract row in a RecyclerView and, on tap, opens a checkout screen for that contract.
 * The constructor looks up four row TextViews and registers the holder as the row's click
 * listener. onClick reads the contract list from the owning adapter's selected fragment, packs
 * that contract and the fragment's contractType into a Bundle, and swaps a CheckoutFragment into
 * the activity's container.
 */
package app.tickets;

import contract.Contract;
import app.qr.CheckoutFragment;
import app.qr.ContractsListFragment;
import app.ui.MultiTypeAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class ContractBuyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiTypeAdapter owner;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView codeText;
    public final TextView priceText;

    public ContractBuyHolder(MultiTypeAdapter owner, View view) {
        super(view);
        this.owner = owner;
        this.nameText = (TextView) view.findViewById(2131296945);
        this.dateText = (TextView) view.findViewById(2131296954);
        this.codeText = (TextView) view.findViewById(2131296953);
        this.priceText = (TextView) view.findViewById(2131296987);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // -1 is RecyclerView.NO_POSITION, returned while the row is not bound to an item, for
        // example during removal; the tap is then ignored.
        int position = getAbsoluteAdapterPosition();

        if (position != -1) {
            // The adapter's selected field must hold a ContractsListFragment here, or the cast
            // throws ClassCastException; the adapter position indexes that fragment's contracts
            // list directly.
            ContractsListFragment owner = (ContractsListFragment) this.owner.selected;
            ArrayList contracts = owner.contracts;
            if (contracts != null) {
                Object item = contracts.get(position);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "it.get(i)");
                Contract contractData = (Contract) item;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ctpiContractType", owner.contractType);
                bundle.putSerializable("ctpiContractEntity", contractData);
                Fragment fragment = new CheckoutFragment();
                fragment.setArguments(bundle);
                // getActivity is null once the fragment is detached, and the click then does
                // nothing.
                FragmentActivity context = owner.getActivity();
                if (context != null) {
                    FragmentManager manager = context.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.setCustomAnimations(
                            2130772024,
                            2130771998,
                            0,
                            0
                    );
                    transaction.replace(2131296665, fragment, "frBuy");
                    // Adding to the back stack lets Back return to the contract list; the two pop
                    // animations passed above are 0, meaning none.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        }
    }
}
