/*
 * Loads an existing voucher by the id passed in the intent, shows its customer, date, line items
 * and money fields, and lets the user add items and save the result back. onCreate closes the
 * screen at once when no voucher comes back for the id; otherwise it adjusts the layout by voucher
 * type, binds the detail rows to an adapter, fills discount and payment, and runs
 * calculateSummary. Picked items arrive in onActivityResult through a static field on
 * VoucherNewActivity, which is consumed and then cleared; a matching quantity promotion adds a
 * zero-priced free line. Saving builds a fresh Voucher from the screen and the adapter rows and
 * writes it with UpdateVoucher, but only once a customer is set.
 */
package com.ellevia.asanmax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellevia.asanmax.adapters.VoucherDetailsNewAdapter;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.VariableNaming;
import com.ellevia.asanmax.models.ItemPromotion;
import com.ellevia.asanmax.models.Voucher;
import com.ellevia.asanmax.models.VoucherDetails;
import com.ellevia.asanmax.models.customer;
import com.ellevia.asanmax.widget.AccordionView;
import com.ellevia.asanmax.widget.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class EditVoucherActivity extends Activity implements DatePickerFragment.TheListener
{

	/**
	 * Intent extra key under which the caller passes the id of the voucher to edit.
	 */
	public static final String VOUCHER_ID = "com.ellevia.asanmaxapp.voucheractivity.voucher_id";
	/**
	 * Id read from the intent, or -1 when the extra is absent.
	 */
	private Long _VoucherId;
	private Voucher _voucher;
	/**
	 * Resolved from the voucher's stored ordinal; it sets the title and hidden sections and is
	 * passed to the adapter.
	 */
	private VariableNaming.VouchersType _voucherType;
	private List<VoucherDetails> m_Details = null;
	private ArrayAdapter<customer> customerAdapter;
	private VoucherDetailsNewAdapter m_adapter;
	private TextView txtCustomerSelect;
	private TextView txtDateSelect;
	private EditText txtVoucherDiscount;
	private EditText txtVoucherTotal;
	private EditText txtVoucherPayment;
	private EditText txtVoucherCustomerBalance;
	private Spinner SpinnerVoucherCustomer;
	private Calendar _voucherDateCalender;
	/**
	 * Date written on save; starts as the voucher's stored date and is replaced by returnDate.
	 */
	private Date _voucherDate;
	private ListView lvVoucherItems;
	private TextView lblVoucherGridCount;
	private TextView lblVoucherGridTotal;
	private Button btnVoucherAddItem;
	private Button btnVoucherCustomerDetails;

	/**
	 * Null until loaded or picked; its price group drives item picking and promotions (1 without
	 * it), and saving requires it.
	 */
	private customer _customer;
	public static final int PICK_CUSTOMER_REQUEST = 11;
	public static final int PICK_ITEM_REQUEST = 12; // The request code

	/**
	 * Formats dates as year-month-day for the date field.
	 */
	SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);

		this.txtCustomerSelect = (EditText) findViewById(R.id.txtCustomerSelect);
		this.txtDateSelect = (EditText) findViewById(R.id.txtDateSelect);
		this.txtVoucherDiscount = (EditText) findViewById(R.id.txtVoucherDiscount);
		this.txtVoucherTotal = (EditText) findViewById(R.id.txtVoucherTotal);
		this.txtVoucherPayment = (EditText) findViewById(R.id.txtVoucherPayment);
		this.lblVoucherGridCount = (TextView) findViewById(R.id.lblVoucherGridCount);
		this.lblVoucherGridTotal = (TextView) findViewById(R.id.lblVoucherGridTotal);

		Intent intent = getIntent();
		AccordionView av = (AccordionView) findViewById(R.id.accordion_view_voucher);

		// When the extra is absent, -1 is looked up; whatever GetVoucherByID returns for it is
		// handled by the null check below.
		_VoucherId = intent.getLongExtra(VOUCHER_ID, new Long(-1));

		MobileDbHelper helper = new MobileDbHelper(this);
		_voucher = helper.GetVoucherByID(_VoucherId);

		// With no voucher there is nothing to edit; the return stops the rest of onCreate, which
		// reads _voucher throughout.
		if (_voucher == null)
		{
			finish();
			return;
		}

		// The stored type is an index into VouchersType, so stored values must follow the enum's
		// declaration order; an out-of-range value throws.
		_voucherType = VariableNaming.VouchersType.values()[_voucher.get_VoucherType()];

		UUID c_id = _voucher.get_CustomerId();
		if (c_id != null)
		{
			// Setting _customer here makes item picking and promotions use this customer's price
			// group.
			_customer = helper.GetCustomerById(c_id);
			txtCustomerSelect.setText(_customer.getName());
		}
		else
		{
			this.txtCustomerSelect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

				}
			});
		}

		// Sale only sets the title; Order hides section 2; Return relabels section 2 and disables
		// the discount field; Payment hides section 1 and the discount/total row.
		switch (_voucherType)
		{
		case Sale:
			setTitle("Sale Voucher");
			break;
		case Order:
			setTitle("Order Voucher");
			av.getSectionContainerById(2).setVisibility(View.GONE);
			break;
		case Return:
			setTitle("Return Voucher");
			TextView foldText = (TextView) av.getSectionContainerById(2).findViewById(R.id.foldText);
			foldText.setText("Returned Payment");
			EditText paid = (EditText) findViewById(R.id.txtVoucherDiscount);
			paid.setEnabled(false);
			break;
		case Payment:
			av.getSectionContainerById(1).setVisibility(View.GONE);
			findViewById(R.id.discountTotalLayout).setVisibility(View.GONE);
			setTitle("Payment Voucher");
			break;
		default:
			break;
		}

		txtDateSelect.setText(parser.format(_voucher.get_Date()));
		// The displayed date and the date saved both start from the voucher's stored date.
		_voucherDate = _voucher.get_Date();

		lvVoucherItems = (ListView) findViewById(R.id.lvVoucherItems);
		m_Details = _voucher.get_VoucherDetails();

		m_adapter = new VoucherDetailsNewAdapter(this, R.layout.items_list_item, m_Details, _voucherType);
		// With notify-on-change on, each add() refreshes the list view immediately.
		m_adapter.setNotifyOnChange(true);
		lvVoucherItems.setAdapter(m_adapter);

		btnVoucherAddItem = (Button) findViewById(R.id.btnVoucherAddItem);

		btnVoucherAddItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent voucherDetailIntent = new Intent(getApplicationContext(), VoucherDetailImgActivity.class);
				// Price group 1 is sent when no customer is set.
				voucherDetailIntent.putExtra("com.ellevia.asanmaxapp.voucherdetailsactivity.price_group", _customer != null ? _customer.getPriceGroup() : 1);
				startActivityForResult(voucherDetailIntent, PICK_ITEM_REQUEST);
			}
		});

		// These fields must be filled before calculateSummary, which parses the discount text and
		// would leave the total unset on an empty field.
		txtVoucherDiscount.setText(Double.toString(_voucher.get_Discount()));
		txtVoucherPayment.setText(Double.toString(_voucher.get_Paid()));

		calculateSummary();
		// Recomputes the total whenever the discount field gains or loses focus, so a typed
		// discount shows up once the user leaves the field.
		this.txtVoucherDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				calculateSummary();

			}
		});

		LoadLang();

	}

	/**
	 * Reads the saved language code and, when it is non-empty and differs from the current
	 * locale's language, makes it the default locale and pushes it into the base context's
	 * resources; an empty value leaves the locale unchanged.
	 */
	public void LoadLang()
	{
		String lang = new MobileDbHelper(this).GetLang();
		Configuration config = getResources().getConfiguration();

		if (!"".equals(lang) && !config.locale.getLanguage().equals(lang))
		{
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Reapplies the saved language each time the activity stops.
		LoadLang();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Check which request we're responding to
		if (requestCode == PICK_ITEM_REQUEST)
		{
			// Make sure the request was successful
			if (resultCode == RESULT_OK)
			{
				// The picked detail is handed over through a static field, not the result intent;
				// null means nothing to add.
				if (VoucherNewActivity._addVoucherDetail != null)
				{
					m_adapter.add(VoucherNewActivity._addVoucherDetail);

					// The promotion is looked up with the scaled quantity, expiration date and
					// price group, but the free count below uses the plain quantity.
					ItemPromotion promotion = new MobileDbHelper(this).GetValidQtyPromotionByItemID(
							VoucherNewActivity._addVoucherDetail.get_Item().getFld_item_id(),
							VoucherNewActivity._addVoucherDetail.get_QuantityWithScale(), VoucherNewActivity._addVoucherDetail.get_ExpirationDate(),
							_customer != null ? _customer.getPriceGroup() : 1);

					if (promotion.getPromoQty() != null && promotion.getPromoQty() > 0.0
							&& VoucherNewActivity._addVoucherDetail.get_Quantity() > promotion.getPromoQty() && promotion.getPromoFreeQty() != null
							&& promotion.getPromoFreeQty() > 0.0)
					{
						// Free quantity is the promo's free quantity for each whole promo block. With
						// 25 bought, a promo quantity of 10 and 2 free, promoCount is 2 and 4 are
						// free. The quantity must strictly exceed the promo quantity, so exactly 10
						// gives none.
						int promoCount = (int) (VoucherNewActivity._addVoucherDetail.get_Quantity() / promotion.getPromoQty());
						// The free line copies the item and its reference but gets unit price 0,
						// so it raises the row count without changing the grid total.
						VoucherDetails freeDetail = new VoucherDetails();
						freeDetail.set_Quantity(promoCount * promotion.getPromoFreeQty());
						freeDetail.set_Item(VoucherNewActivity._addVoucherDetail.get_Item());
						freeDetail.set_Item_id_ref(VoucherNewActivity._addVoucherDetail.get_Item_id_ref());
						freeDetail.set_Unite_price(0.0);
						m_adapter.add(freeDetail);
					}

					calculateSummary();
					// Clearing the static field keeps a later result from adding the same detail
					// twice.
					VoucherNewActivity._addVoucherDetail = null;
				}

			}
		}
		else if (requestCode == PICK_CUSTOMER_REQUEST)
		{
			if (resultCode == RESULT_OK)
			{
				// The picked customer comes back as a serializable UUID under this extra key.
				UUID cId = (UUID) data.getSerializableExtra("com.ellevia.asanmaxapp.CUSTOMER_ID");

				_customer = new MobileDbHelper(this).GetCustomerById(cId);
				txtCustomerSelect.setText(_customer.getName());
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.voucher, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_save)
		{
			// save voucher to db
			// ask for printing

			if (_customer != null)
			{
				// A fresh Voucher is assembled from the screen state, keeping only the loaded
				// voucher's id.
				Voucher voucher = new Voucher();
				voucher.set_id(_voucher.get_id());
				voucher.set_Customer(_customer);
				voucher.set_CustomerId(voucher.get_Customer().getcustomerUuid());
				voucher.set_Date(_voucherDate);
				// These parse the text fields directly, so non-numeric or empty input is rejected here.
				try
				{
					voucher.set_Discount(Double.parseDouble(txtVoucherDiscount.getText().toString()));
					voucher.set_Paid(Double.parseDouble(txtVoucherPayment.getText().toString()));
					// The total is taken from the field as calculateSummary last wrote it; it is
					// not recomputed here.
					voucher.set_Total(Double.parseDouble(txtVoucherTotal.getText().toString()));
				}
				catch (NumberFormatException e)
				{
					new AlertDialog.Builder(this).setTitle("Invalid Value").setMessage("Please enter valid numbers ")
							.setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).show();
					// Returning after the alert saves nothing and leaves the screen open for
					// correction.
					return true;
				}
				// The type is stored back as its ordinal, the same form onCreate reads.
				voucher.set_VoucherType(_voucherType.ordinal());
				List<VoucherDetails> details = new ArrayList<VoucherDetails>();
				// Copies every adapter row, free promotion lines included, into the saved detail
				// list.
				for (int i = 0; i < m_adapter.getCount(); i++)
				{
					details.add(m_adapter.getItem(i));
				}
				voucher.set_VoucherDetails(details);

				MobileDbHelper db = new MobileDbHelper(getApplicationContext());
				db.UpdateVoucher(voucher);

				// After saving, choosing No on the print question closes the activity.
				new AlertDialog.Builder(this).setTitle("Print ?").setMessage("Voucher is Saved , Do you want to print ")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{

							}
						}).setNegativeButton(this.getText(android.R.string.no), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								EditVoucherActivity.this.finish();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();

			}
			else
			{
				// Without a customer nothing is saved; OK moves focus to the customer field and
				// Close finishes the activity.
				new AlertDialog.Builder(this).setTitle("Select Customer").setMessage("Please Select Customer ")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								EditVoucherActivity.this.txtCustomerSelect.requestFocus();

							}
						}).setNegativeButton(this.getText(R.string.close), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								EditVoucherActivity.this.finish();

							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();

			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void returnDate(Calendar c)
	{
		_voucherDateCalender = c;
		String formatedDate = parser.format(c.getTime());

		_voucherDate = c.getTime();
		txtDateSelect.setText(formatedDate);

	}

	/**
	 * Sums quantity times unit price over the adapter rows, shows the row count and that sum, then
	 * treats the discount as a percentage of it to set the total field.
	 */
	public void calculateSummary()
	{
		double gridTotal = 0.0;
		int count = 0;

		for (int i = 0; i < m_adapter.getCount(); i++)
		{
			count += 1;
			gridTotal += (m_adapter.getItem(i).get_Quantity() * m_adapter.getItem(i).get_Unite_price());
		}

		// Counts every row, including zero-priced free lines.
		lblVoucherGridCount.setText(Integer.toString(count));
		// Uses US grouping with two decimals, so 1234.5 shows as "1,234.50".
		lblVoucherGridTotal.setText(String.format(Locale.US, "%1$,.2f", gridTotal));
		double discount;
		try
		{
			discount = Double.parseDouble(txtVoucherDiscount.getText().toString());
		}
		catch (NumberFormatException e)
		{
			// On unparsable discount text the count and grid total are already updated but the
			// total field keeps its old value.
			return;
		}
		// With a grid total of 200 and a discount of 10, total is 200 - 10 * 200 / 100 = 180.0.
		Double total = gridTotal - Double.valueOf(discount) * gridTotal / 100;

		// Written in Double.toString form, such as "180.0", which saving parses back.
		txtVoucherTotal.setText(total.toString());
	}

	public void onDeleteItem(View v)
	{
	}

}
