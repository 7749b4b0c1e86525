package print.io;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import print.io.beans.productvariants.Address;

import unnamed.SwipeTouchListener;
import unnamed.SwipeMenuHelper;

/**
 * Activity to choose an existing one from the list of delivery addresses
 */
public class ActivityChooseShippingAddress extends ActivitySideMenu implements
		OnClickListener {

	// saved addresses
	private ArrayList<Address> addresses;

	// layout to add address views to
	private LinearLayout addressContainer;

	// layout inflater
	private LayoutInflater inflater;

	// array list of views of addresses
	private ArrayList<View> addressViews;

	// true while a swipe menu is open
	private boolean isSwipeOpen = false;

	// last swiped address's adapter position
	private int swipedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_shipping_address);

		addressContainer = (LinearLayout) findViewById(R.id.layout_shipping_address);

		inflater = this.getLayoutInflater();
		addressViews = new ArrayList<View>();

		swipedPosition = -1;

	}

	@Override
	protected void onResume() {
		// Addresses are reloaded on every resume, so edits saved by the add/edit screen show up
		// here without a result callback.
		addresses = Address.loadAddresses(ActivityChooseShippingAddress.this);
		if (addresses == null) {
			addresses = new ArrayList<Address>();
		}
		// The rows are rebuilt below, so any swipe state tied to the old views is dropped.
		swipedPosition = -1;
		isSwipeOpen = false;
		populateAddresses(addresses);

		// if there are no addresses open activity to add address
		if (addressContainer.getChildCount() == 0) {
			// An empty container means no saved address matches the selected country, even if
			// addresses for other countries exist. -1 asks for a new address. 43690 is the request
			// code that onActivityResult checks.
			Intent addAddress = new Intent(ActivityChooseShippingAddress.this,
					ActivityAddAddress.class);
			addAddress.putExtra("address_to_edit", -1);
			startActivityForResult(addAddress, 43690);
		}
		super.onResume();
	}

	/**
	 * bind an address view
	 * 
	 * @param addressView
	 *            - view of an address
	 * @param address
	 *            - address shown in that view
	 * @param pos
	 *            - position of the address in the saved list
	 * @param layoutParams
	 *            - layout params of the view
	 * @param adapterPosition
	 *            - position of the view in the container
	 */
	private void bindAddressView(View addressView, Address address, int pos,
			RelativeLayout.LayoutParams layoutParams, int adapterPosition) {
		// The row tag is its index among the shown rows, which is also its child index in
		// addressContainer. The edit and delete buttons are tagged with the index in the full
		// saved list instead.
		addressView.setTag(adapterPosition);
		addressView.setOnClickListener(this);
		addressView.setLayoutParams(layoutParams);
		addressView.setOnTouchListener(new SwipeTouchListener(
				ActivityChooseShippingAddress.this));
		TextView textViewName = (TextView) addressView
				.findViewById(R.id.textview_name);
		TextView textViewAddress = (TextView) addressView
				.findViewById(R.id.textview_address);
		TextView textViewCityZip = (TextView) addressView
				.findViewById(R.id.textview_city_zip);
		TextView textViewCountry = (TextView) addressView
				.findViewById(R.id.textview_country);
		TextView textViewShippingNumber = (TextView) addressView
				.findViewById(R.id.textview_shipping_number);
		textViewName.setText(address.getFirstName() + " "
				+ address.getLastName());
		textViewAddress.setText(address.getLine1());
		textViewCityZip.setText(address.getCity() + ", " + address.getState()
				+ " " + address.getPostalCode());
		// Only addresses of the selected country are shown, so the row takes its country name from
		// selectedCountry rather than from the address.
		if (selectedCountry != null) {
			textViewCountry.setText(selectedCountry.getName().toUpperCase());
		} else {
			textViewCountry.setText("");
		}
		textViewShippingNumber.setText(address.getPhone());
		// This is the saved-list index, so edit and delete act on the right entry even when rows
		// for other countries are skipped.
		addressView.findViewById(R.id.layout_edit).setTag(pos);
		addressView.findViewById(R.id.layout_delete).setTag(pos);
	}

	/**
	 * show addresses
	 */
	private void populateAddresses(ArrayList<Address> addresses) {
		addressContainer.removeAllViews();
		addressViews.clear();
		if (addresses != null) {
			// One LayoutParams instance is shared by every row.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(2, 5, 2, 5);

			int adapterPosition = 0;
			for (int i = 0; i < addresses.size(); i++) {
				Address address = addresses.get(i);
				// The country code match ignores case. adapterPosition grows only for shown rows.
				// For example, with saved countries [US, DE, US] and US selected, saved indexes 0
				// and 2 become rows 0 and 1.
				if (address.getCountryCode().equalsIgnoreCase(
						selectedCountry.getCode())) {
					View addressView = inflater.inflate(
							R.layout.list_item_shipping_address, null);
					bindAddressView(addressView, address, i, layoutParams,
							adapterPosition);
					addressContainer.addView(addressView);
					addressViews.add(addressView);
					adapterPosition++;
				}

			}
		}
	}

	/**
	 * drag address when swiping
	 * 
	 * @param dx
	 *            - change in view's x position
	 * @param currentItemAdapterPosition
	 */
	public void dragItem(float dx, int currentItemAdapterPosition) {
		final RelativeLayout addressView = (RelativeLayout) addressContainer
				.getChildAt(currentItemAdapterPosition).findViewById(
						R.id.swipe_layout_address);
		final LinearLayout deleteLayout = (LinearLayout) addressContainer
				.getChildAt(currentItemAdapterPosition).findViewById(
						R.id.layout_delete);
		final LinearLayout editLayout = (LinearLayout) addressContainer
				.getChildAt(currentItemAdapterPosition).findViewById(
						R.id.layout_edit);
		// A positive dx moves the row left. A move that would leave the range from -(edit width +
		// delete width) to 1 is ignored, not clamped. With widths 80 and 100, x may go from -180
		// to 1.
		float newX = addressView.getX() - dx;
		if (newX >= -(editLayout.getWidth() + deleteLayout.getWidth())
				&& newX <= 1) {
			addressView.setX(newX);
		}

	}

	/**
	 * open swipe menu of an address
	 * 
	 * @param currentItemAdapterPosition
	 */
	public void openSwipeMenu(int currentItemAdapterPosition) {
		final RelativeLayout addressView = (RelativeLayout) addressContainer
				.getChildAt(currentItemAdapterPosition).findViewById(
						R.id.swipe_layout_address);
		final LinearLayout deleteLayout = (LinearLayout) addressContainer
				.getChildAt(currentItemAdapterPosition).findViewById(
						R.id.layout_delete);
		final LinearLayout editLayout = (LinearLayout) addressContainer
				.getChildAt(currentItemAdapterPosition).findViewById(
						R.id.layout_edit);
		// if x > -delete.getWidth() close swipe menu
		if (addressView.getX() > -deleteLayout.getWidth()) {
			addressView.setX(0);
			// isSwipeOpen is cleared only when the recorded open row is the one closing, so
			// closing another row keeps it set.
			if (swipedPosition == currentItemAdapterPosition) {
				isSwipeOpen = false;
			}
			// The buttons get listeners only while revealed, so a tap on a hidden button does
			// nothing.
			editLayout.setOnClickListener(null);
			deleteLayout.setOnClickListener(null);
			editLayout.setClickable(false);
			deleteLayout.setClickable(false);
		} else if (addressView.getX() <= -deleteLayout.getWidth())
		// else if x <= -delete.getWidth() open swipe menu
		{
			// close previously opened swipe menu
			if (isSwipeOpen
					&& currentItemAdapterPosition != swipedPosition) {
				RelativeLayout previousAddressView = (RelativeLayout) addressContainer
						.getChildAt(swipedPosition).findViewById(
								R.id.swipe_layout_address);
				LinearLayout previousDeleteLayout = (LinearLayout) addressContainer
						.getChildAt(swipedPosition).findViewById(
								R.id.layout_delete);
				LinearLayout previousEditLayout = (LinearLayout) addressContainer
						.getChildAt(swipedPosition).findViewById(
								R.id.layout_edit);
				SwipeMenuHelper.closeSwipeMenu(previousAddressView);
				previousEditLayout.setOnClickListener(null);
				previousDeleteLayout
						.setOnClickListener(null);
				previousEditLayout.setClickable(false);
				previousDeleteLayout.setClickable(false);
			}

			// An open menu always sits fully open, shifted by both button widths.
			addressView.setX(-(editLayout.getWidth() + deleteLayout.getWidth()));
			swipedPosition = currentItemAdapterPosition;
			isSwipeOpen = true;
			editLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickEditPen(v);
				}
			});
			deleteLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickClose(v);
				}
			});
		}
	}

	/**
	 * Prevent scroll view from intercepting touch events
	 * 
	 * @param interceptable
	 *            - if events should not be intercepted
	 */
	public void setScrollInterceptable(boolean interceptable) {
		((ScrollView) findViewById(R.id.scrollview_addresses))
				.requestDisallowInterceptTouchEvent(interceptable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK finishes this screen, including a cancel from the add button.
		// On OK, onResume then rebuilds the rows.
		if (requestCode == 43690) {
			if (resultCode == RESULT_OK)// if activity add
																// address
																// returned ok
			{
				addresses = Address.loadAddresses(ActivityChooseShippingAddress.this);
				if (addresses == null)// is there was no previously added
										// address
				{
					addresses = new ArrayList<Address>();
				}
			} else// else activity did not save the address to memory finish this
					// activity
			{
				finish();
			}
		} else// if activity was call by another
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void onClickBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Open overlays are closed one per back press, before the activity itself is left.
		if (findViewById(R.id.item_coming_soon).getVisibility() == View.VISIBLE) {// if
																					// coming
																					// soon
																					// dialog
																					// showing
																					// close
																					// coming
																					// soon
																					// dialog
			findViewById(R.id.item_coming_soon).setVisibility(View.GONE);
		} else if (findViewById(R.id.dialog_delete_confirmation)
				.getVisibility() == View.VISIBLE) {// if delete confirmation
													// showing close delete
													// confirmation
			findViewById(R.id.dialog_delete_confirmation).setVisibility(
					View.GONE);
		} else
		// else go back
		{
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	/**
	 * click on address
	 */
	@Override
	public void onClick(View view) {
		int adapterPosition = (Integer) view.getTag(); // get position of clicked view from its tag
		RelativeLayout addressView = (RelativeLayout) addressContainer
				.getChildAt(adapterPosition).findViewById(
						R.id.swipe_layout_address);
		addressView.setPressed(true);
		Intent shipmentReview = new Intent(
				ActivityChooseShippingAddress.this,
				ActivityShipmentReview.class);
		// This extra carries the row's index among the shown rows, not its index in the saved
		// list.
		shipmentReview.putExtra("choosen_address", adapterPosition);
		startActivity(shipmentReview);
		finish();
	}

	/**
	 * click add address button
	 * 
	 * @param view
	 */
	public void onClickAddAddress(View view) {
		Intent addAddress = new Intent(ActivityChooseShippingAddress.this,
				ActivityAddAddress.class);
		addAddress.putExtra("address_to_edit", -1);

		startActivityForResult(addAddress, 43690);
	}

	/**
	 * click on delete address
	 * 
	 * @param view
	 */
	public void onClickClose(View view) {
		// The tag is the saved-list index. It is copied to the yes button so the confirmation
		// deletes that entry.
		int position = (Integer) view.getTag(); // get position
																// of clicked
																// view from its
																// tag
		View deleteDialog = findViewById(R.id.dialog_delete_confirmation);
		View yesButton = deleteDialog.findViewById(R.id.button_yes);
		yesButton.setTag(position);
		deleteDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * click on no button on delete confirmation
	 * 
	 * @param view
	 */
	public void onClickNoDeleteConfirmation(View view) {
		findViewById(R.id.dialog_delete_confirmation).setVisibility(View.GONE);
	}

	/**
	 * click on yes button on delete confirmation
	 * 
	 * @param view
	 */
	public void onClickYesDeleteConfirmation(View view) {
		int position = (Integer) view.getTag();
		// The entry is removed by its saved-list index and saved right away. The rows are then
		// rebuilt, which drops the swipe state.
		addresses.remove(position);
		Address.saveAddresses(ActivityChooseShippingAddress.this, addresses);
		findViewById(R.id.dialog_delete_confirmation).setVisibility(View.GONE);
		swipedPosition = -1;
		isSwipeOpen = false;
		populateAddresses(addresses);
		if (addressContainer.getChildCount() == 0)// if there are no addresses
													// open activity to add the
													// first one
		{
			onClickAddAddress(view);
		}
	}

	/**
	 * click on edit pen button
	 */
	public void onClickEditPen(View view) {
		int position = (Integer) view.getTag();
		Intent addAddress = new Intent(ActivityChooseShippingAddress.this,
				ActivityAddAddress.class);
		addAddress.putExtra("address_to_edit", position);

		// This is started without a result. The changes are picked up when onResume reloads the
		// addresses.
		startActivity(addAddress);
	}

	public void onClickEdit(View view) {
	}

	public void onClickSave(View view) {
	}
	
	@Override
	public void onClickHelp(View v){
		InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		TextView message = (TextView) findViewById(R.id.item_help).findViewById(R.id.textview_help);
		// Help is shown only if the help layout has its text view.
		if(message != null){
			message.setText(getString(R.string.pop_up_select_address_page));
			findViewById(R.id.item_help).setVisibility(View.VISIBLE);
		}
	}

}
