/*
 * Pages through the items of one group, one VoucherImgSlidePageFragment per item, so the user can
 * add lines to, or edit one line of, the voucher held in VoucherNewActivity.m_adapter. onCreate
 * reads the group id, start position and edit flag from the intent, loads the group's items and,
 * when editing, keeps the line being edited in the static tempVDList. The back action in the menu
 * commits: it restores or swaps lines using that kept entry, clears every line's temporary flag
 * and finishes with RESULT_OK. The back key instead asks for confirmation and, when adding, drops
 * every temporary line.
 */
package com.ellevia.asanmax;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellevia.asanmax.fragments.VoucherImgSlidePageFragment;
import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Item;
import com.ellevia.asanmax.models.VoucherDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VoucherImgSlidePagerActivity extends FragmentActivity {
	
	/**
     * The number of pages to show; set to the number of items in the group.
     */
    private static int NUM_PAGES = 10;
    /**
     * Intent extra keys for the start page, which is also the index of the edited line, and for
     * the group UUID.
     */
    public static final String ITEM_POSITION = "com.ellevia.asanmaxapp.ITEM_POSITION";
    public static final String TAB_ID = "com.ellevia.asanmaxapp.TAB_ID";
    /**
     * The pager widget, which handles animation and allows swiping horizontally between items.
     */
    private ViewPager mPager;
             
    List<Item> itemsLists;
    VoucherImgSlidePageFragment voucherImgSlidePageFragment;
    /**
     * Public and static, so it is one list for the whole process that other classes can read and
     * fill.
     */
    public static List<VoucherDetails> tempVDList = new ArrayList<VoucherDetails>();
    /**
     * Exactly one of these two flags is true after onCreate.
     */
    boolean isAdd = true;
    boolean isEdit = false;
             
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_img_slide_pager);    	
        
        // From here on, uncaught exceptions on any thread without its own handler go to
        // UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        
        MobileDbHelper mobileDbHelper = new MobileDbHelper(this);
        
        Intent i = getIntent();
        UUID tabID = (UUID) i.getSerializableExtra(TAB_ID);
        // This extra is required: when it is absent the null Integer throws on unboxing.
        int currentPosition = (Integer) i.getSerializableExtra(ITEM_POSITION);
        
        itemsLists = mobileDbHelper.GetAllItemsByGroupID(tabID);
        // The static page count follows the group's item count, so an empty group gives zero
        // pages.
        NUM_PAGES = itemsLists.size();            
        // Emptied on each start so entries from an earlier run of this screen are not reused.
        tempVDList.clear();
        // Edit mode comes only from this boolean extra; without it the activity adds lines.
        isEdit = i.getBooleanExtra("com.ellevia.asanmaxapp.adapters.VoucherDetailsNewAdapter.func_type", false);
        isAdd = !isEdit;
    	// The same position picks both the voucher line kept here and the first page shown.
    	if (isEdit)
    		tempVDList.add(VoucherNewActivity.m_adapter.getItem(currentPosition));
             
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(currentPosition);
        
        //When use Swipe
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        Button firstButton = (Button) findViewById(R.id.first);
        firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	mPager.setCurrentItem(0);
            }
        });
        
        Button lastButton = (Button) findViewById(R.id.last);
        lastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// NUM_PAGES holds the count set by the latest onCreate, so a group of 10 items
            	// jumps to page 9.
            	mPager.setCurrentItem(NUM_PAGES - 1);
            }
        });
    }
    
    @Override
    public void onBackPressed() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)						
		.setMessage(getString(R.string.back_message))			
		.setPositiveButton(getString(R.string.Yes),new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface d,int id) {
							// In edit mode the back key keeps the lines as they are and only
							// closes.
							if (isAdd)
							{
								// walk backwards so removals don't skip the following item
								for (int i = VoucherNewActivity.m_adapter.getCount() - 1; i >= 0; i--)
								{
									if (VoucherNewActivity.m_adapter.getItem(i).is_IsTemp_Voucher())
										VoucherNewActivity.m_adapter.remove(VoucherNewActivity.m_adapter.getItem(i));
								}
							}
							VoucherImgSlidePagerActivity.this.finish();
						}
		}).setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
		}).show();
    }
   
    
    
    /**
     * A pager adapter that shows one VoucherImgSlidePageFragment per item of the group.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		
    	int once = -1;
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(int pos) {            	
        	// The field keeps the fragment created last; the pager also builds neighbouring pages
        	// ahead of time, so this need not be the page on screen.
        	voucherImgSlidePageFragment = VoucherImgSlidePageFragment.init(pos,itemsLists.get(pos).getFld_item_id());
            return voucherImgSlidePageFragment;
        }            
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_voucher_img_slide, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		try
		{
	        // Handle action bar item clicks here. The action bar will
	        // automatically handle clicks on the Home/Up button, so long
	        // as you specify a parent activity in AndroidManifest.xml.
	        int id = item.getItemId();
	        
	        //noinspection SimplifiableIfStatement
	        if (id == R.id.action_back_voucher_img) {
	        	VoucherDetails V = new VoucherDetails();
	        	
	        	// In add mode, whatever tempVDList holds at this point is appended to the voucher.
	        	if (isAdd)
		        	VoucherNewActivity.m_adapter.addAll(tempVDList);//restore old items
		        else if(isEdit)//if Edit
		        {
		        	V = null;
		        	VoucherDetails N = null;
		        	// Each pass repeats the same search for the line whose unit id equals the
		        	// fragment's OldVDItemAllUnitId; after the loop N is the last kept entry and V
		        	// the match, if any.
		        	for (int i=0;i<tempVDList.size();i++)
		        	{
		        		N = tempVDList.get(i);
		        		for (int j=0;j<VoucherNewActivity.m_adapter.getCount();j++)
		        		{
		        			if (VoucherNewActivity.m_adapter.getItem(j).get_Item_store_unit_id_ref().equals(VoucherImgSlidePageFragment.OldVDItemAllUnitId))
		        			{
		        				V = VoucherNewActivity.m_adapter.getItem(j);
		        				break;
		        			}
		        		}        		
		        	}
		        	// A match with a kept entry swaps them, the kept entry going to the end of the
		        	// list; for example, kept S and matching line L give remove L, add S.
		        	if (V != null)
		        	{
		        		VoucherNewActivity.m_adapter.remove(V);
		        		VoucherNewActivity.m_adapter.add(N);//restore old item
		        	}
		        	else if(N == null)//remove item
		        	{
		        		// Reached when no match was found and N is null, which includes an empty
		        		// tempVDList, where the search above never ran, so it is done here and the
		        		// match removed.
		        		for (int i=0;i<VoucherNewActivity.m_adapter.getCount();i++)
		        		{
		        			if (VoucherNewActivity.m_adapter.getItem(i).get_Item_store_unit_id_ref().equals(VoucherImgSlidePageFragment.OldVDItemAllUnitId))
		        			{
		        				V = VoucherNewActivity.m_adapter.getItem(i);
		        				break;
		        			}
		        		}
		        		
		        		if (V != null)
		        			VoucherNewActivity.m_adapter.remove(V);
		        	}
		        	else
		        	{
		        		// A kept entry with no matching line is appended.
		        		VoucherNewActivity.m_adapter.add(N);
		        	}
		        }
	        	
	        	// Lines marked temporary, the ones just added included, are made permanent by
	        	// removing them, clearing the flag and adding them again at the end.
	        	for (int i=0;i<VoucherNewActivity.m_adapter.getCount();i++)
                {
                    V = VoucherNewActivity.m_adapter.getItem(i);
                    if (V.is_IsTemp_Voucher())
                    {
                    	VoucherNewActivity.m_adapter.remove(V);
                    	V.set_IsTemp_Voucher(false);
                    	VoucherNewActivity.m_adapter.add(V);
                    	// Stepping back revisits this index, which now holds the next line after
                    	// the removal; re-added lines have the flag cleared, so they are passed
                    	// over when reached. For example, [A temp, B] becomes [B, A] and B is
                    	// checked next.
                    	i--;
                    }
                }
	        	
	        	tempVDList.clear();
				setResult(RESULT_OK, new Intent());
	        	finish();
	            return true;
	        }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any exception, including a null unit id in the comparisons above, ends the activity
			// with RESULT_CANCELED, leaving the adapter with whatever changes were already made.
			setResult(RESULT_CANCELED, new Intent());
        	finish();
        	return false;
		}	        
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);		
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		// Returning true keeps the menu shown, unchanged.
		return true;
	}
	
}
