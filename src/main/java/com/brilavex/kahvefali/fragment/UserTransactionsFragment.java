/*
 * Shows the user's current credit above a list of their transactions. The list arrives through the
 * fragment arguments under "transaction_list". The credit comes from the ProfileData stored in
 * Hawk under "key_user_info". The buy-credit button opens CreditPackageActivity.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.CreditPackageActivity;
import com.brilavex.kahvefali.adapter.TransactionListAdapter;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.TransactionData;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class UserTransactionsFragment extends BaseFragment {

    private TextView textCurrentCredit;

    private ListView listTransactions;

    List<TransactionData> transactionList;

    ProfileData data;

    /**
     * The list is cast to ArrayList so it can be stored as a parcelable array list, so callers
     * must pass an ArrayList.
     */
    public static UserTransactionsFragment newInstance(List<TransactionData> transactions) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("transaction_list", (ArrayList) transactions);
        UserTransactionsFragment fragment = new UserTransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_user_transactions;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            transactionList = getArguments().getParcelableArrayList("transaction_list");
        }

        bindViews(view);

        // The stored profile is loaded before bindUserCreditData, which reads data.
        if (Hawk.contains("key_user_info")) {
            data = Hawk.get("key_user_info");
        }

        bindUserCreditData();
        // When the arguments carry no list, no adapter is set and the list view stays empty.
        if (transactionList != null) {
            TransactionListAdapter adapter = new TransactionListAdapter(getContext(), transactionList);
            listTransactions.setAdapter(adapter);
        }
    }

    private void bindViews(View view) {
        textCurrentCredit = view.findViewById(R.id.text_current_credit);
        listTransactions = view.findViewById(R.id.list_transactions);
        view.findViewById(R.id.button_buy_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditPackageActivity.start(getActivity(), false, false);
            }
        });
    }

    private void bindUserCreditData() {
        // Shows 0 when no profile is stored or the profile has no credit. The null check keeps a
        // null Integer from being unboxed.
        int credit = 0;
        if (data != null && data.getCredit() != null) {
            credit = data.getCredit();
        }
        textCurrentCredit.setText(String.valueOf(credit));
    }
}
