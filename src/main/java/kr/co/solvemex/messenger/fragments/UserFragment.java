/*
 * Shows the signed-in account's id on the user management screen. The layout is inflated and bound
 * to its fields in onCreateView. Once the activity is created, the toolbar title and search button
 * in the activity's layout are adjusted and the account text is filled in.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;

public class UserFragment extends BaseFragment {

	@BindView(R.id.fragment_user_account)
	TextView accountText;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		// Binding here fills accountText before onActivityCreated uses it.
		ButterKnife.bind(this, view);

		return view;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		Activity activity = this.activity;
		
		((TextView)activity.findViewById(R.id.barTitleText)).setText(R.string.title_user_management);
		activity.findViewById(R.id.barSearchBtn).setVisibility(View.INVISIBLE);

		// Reads the id from the account field this fragment inherits.
		accountText.setText(account.getId());
	}
}
