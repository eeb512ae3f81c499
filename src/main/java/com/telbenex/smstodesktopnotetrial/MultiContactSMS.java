/*
 * Lets the user pick contacts that have a mobile number, optionally add numbers typed by hand, and
 * send one text to all of them. onCreate reads the message and the note settings from the intent,
 * builds an in-memory cursor of contacts, and binds it to a multiple-choice list. BtnValidateClick
 * appends note tags when the toggle shows the add-reminder label, splits the message into parts,
 * registers result receivers, and sends to each checked contact and each manual number. It then
 * shows a toast and finishes. The receivers list is shared with onDestroy, which unregisters them.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class MultiContactSMS extends ListActivity implements View.OnClickListener {
	public String[] fromColumns= new String[0];
	public int[] toViews= new int[0];
	public ListView contactList;
	String message = "";
	/**
	 * Rows of id, name and number, filled by loadContacts and scanned again when sending, so
	 * column 0 holds the id and column 2 the number.
	 */
	MatrixCursor contactsCursor;
	// The result receivers registered by the send, unregistered at destroy.
	final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	
	Button toggleButton;
	Button cancelButton;
	Button validateButton;
	EditText recipientsField;
	CheckBox manualNumbersCheck;
	
	String noteColor;
	String reminderType;
	String reminderDays;
	String reminderHours;
	String fontColor;
	String fontSize;
	
	Resources resources;
	Context context;
		
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.multicontact);
	    
		 resources = getResources();
		 
		 context = this;	
		 
		 // A missing message extra makes the length check at the end of onCreate throw; the other
		 // extras are read with equals only when tags are added, so each must be present then.
		 message = getIntent().getStringExtra("message");
		 noteColor = getIntent().getStringExtra("color");
		 
		 reminderType = getIntent().getStringExtra("remindertype");
		 reminderDays = getIntent().getStringExtra("remindervalue1");
		 reminderHours = getIntent().getStringExtra("remindervalue2");
		 fontColor = getIntent().getStringExtra("fontcolor");
		 fontSize = getIntent().getStringExtra("fontsize"); 
		 
		 toggleButton = (Button)this.findViewById(R.id.btnToggleRemindMenu);
		 cancelButton = (Button)this.findViewById(R.id.widget32);
		 validateButton = (Button)this.findViewById(R.id.widgetSendMessage);
		 recipientsField = (EditText)this.findViewById(R.id.editText3);
		 manualNumbersCheck = (CheckBox)this.findViewById(R.id.checkBox1);
		 toggleButton.setOnClickListener(this);
		 
		//Get resolution of current device
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Screens at least 800 pixels tall get taller buttons; setHeight takes pixels, so the
			// 80 is not scaled by density.
			if(metrics.heightPixels >= 800){
				toggleButton.setHeight(80);
				cancelButton.setHeight(80);
				validateButton.setHeight(80);				
			}
	    
	    Cursor mCursor = loadContacts();
	    startManagingCursor(mCursor);
      fromColumns = new String[] {"name"};
      toViews = new int[] { android.R.id.text1 };
	    // Only the name column is shown. The adapter uses the _id column as each row's item id,
	    // and getCheckedItemIds later returns those ids.
	    SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, 
	                                                          android.R.layout.simple_list_item_multiple_choice, 
	                                                          mCursor,
	                                                          fromColumns, 
	                                                          toViews);
	    setListAdapter(adapter);
	    contactList = this.getListView();
	    contactList.setItemsCanFocus(false);
	    contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	
	    
		// This is only a warning: a message of 160 characters or more is still sent, split into
		// parts.
		if(message.length()>=160){
		    Toast.makeText(getBaseContext(),resources.getString(R.string.standalone_too_much_text), Toast.LENGTH_LONG).show();
		}
	}	
	
	private Cursor loadContacts() {
		
	    final String[] PROJECTION = new String[] {
	    		ContactsContract.Contacts._ID,
	    		ContactsContract.Contacts.DISPLAY_NAME,
	    		ContactsContract.Contacts.HAS_PHONE_NUMBER,
		    };
	    
	    // The _id column holds the contact id so that the adapter's item ids match the contacts;
	    // name is shown and number is used for sending.
	    String[] columns = new String[] { BaseColumns._ID, "name", "number" };
	    contactsCursor = new MatrixCursor(columns);
	    startManagingCursor(contactsCursor);		
		
		String contactId = null;
		String displayName = null;
		String phoneNo = null;

	    Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
	    Cursor c = null;
	    Cursor phones = null;
	    
	    try {			      
		    // Only contacts flagged as having a phone number are queried, sorted by display name,
		    // so the list appears in that order.
		    c = getContentResolver().query(uri, PROJECTION, android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1", null, android.provider.ContactsContract.Contacts.DISPLAY_NAME + " ASC");		      
		    while (c.moveToNext()) {
		
		        contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
		        
		        displayName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		        
	            // The contact id from the outer cursor is placed directly into the selection text
	            // to fetch that contact's phone rows.
	            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);	            
	            
	            // Only the first mobile number of each contact is kept
	            while (phones.moveToNext()) {
	              
	              final int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	              if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
	                    phoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));	                    
	                    // Whitespace is removed from the number: "06 12 34" becomes "061234".
	                    // Contacts with no mobile-type number get no row at all.
	                    phoneNo = phoneNo.replaceAll("\\s","");
	                    contactsCursor.addRow(new Object[] {contactId, displayName, phoneNo});	                    
	                    break;
	              }
	            }
	            // Each contact's phone cursor is closed before the next one is opened.
	            phones.close();
	          }
	    }
	    catch(NullPointerException e){
	    }
	    finally {
	          // If a query returns null, the NullPointerException ends the loop early and the list
	          // holds only the rows added so far; this block closes whatever cursors were opened.
	          if(phones != null)
	            phones.close();             
	          if(c != null)
	            c.close();
  	    }     
	 
	
	  // The returned cursor is the same object held in contactsCursor, which BtnValidateClick
	  // scans later.
	  return contactsCursor;
	}	
	
	  /**
	   * The button's label is its only state, and BtnValidateClick compares it with the
	   * add-reminder string to decide whether to add tags.
	   */
	  @Override
	  public void onClick(View v) {
		// The toggle switches between sending with the note tags and sending the plain message.
		toggleButton.setText(toggleButton.getText().equals(resources.getString(R.string.btnAddReminder))
				? R.string.make_it_a_note_off : R.string.btnAddReminder);
	    }
		
	  @Override
	  protected void onDestroy() {
		// Each receiver registered by a send is unregistered here; without this the activity would
		// leak them.
		for (BroadcastReceiver receiver : receivers) unregisterReceiver(receiver);
		super.onDestroy();
	    }

	  public void BtnCancelClick(View v){
	        finish();
	    }
	  
	  public void BtnValidateClick(View v){
			// Tags are appended only while the toggle shows the add-reminder label. With message
			// "Hi", colour "2", reminder "H", days "3", hours "", font colour "0" and size "14",
			// the result is "Hi @dn@ @b@ @hal@ @d@3@d@ @fa@ @fs@14@fs@".
			if(toggleButton.getText().equals(this.resources.getString(R.string.btnAddReminder))){
				
				this.message += " " + "@dn@";
				
				// Each colour code matches at most one branch, and an unrecognised code adds no
				// tag; the reminder and font-colour checks below work the same way.
				if(this.noteColor.equals("1")){
					this.message += " " + "@r@";
				}
				if(this.noteColor.equals("2")){
					this.message += " " + "@b@";
				}
				if(this.noteColor.equals("3")){
					this.message += " " + "@g@";
				}
				if(this.noteColor.equals("4")){
					this.message += " " + "@y@";
				}
				if(this.noteColor.equals("5")){
					this.message += " " + "@o@";
				}
				if(this.noteColor.equals("6")){
					this.message += " " + "@w@";
				}

				//Reminder values
				if(reminderType.equals("O")){
					this.message += " " + "@oal@";
				}
				if(reminderType.equals("A")){
					this.message += " " + "@aal@";
				}
				if(reminderType.equals("5")){
					this.message += " " + "@val@";
				}
				if(reminderType.equals("15")){
					this.message += " " + "@fal@";
				}
				if(reminderType.equals("30")){
					this.message += " " + "@tal@";
				}
				if(reminderType.equals("H")){
					this.message += " " + "@hal@";
				}
				if(reminderType.equals("D")){
					this.message += " " + "@dal@";
				}

				if(reminderType.equals("WD")){
					this.message += " " + "@wdal@";
				}
				if(reminderType.equals("W")){
					this.message += " " + "@wal@";
				}
				if(reminderType.equals("M")){
					this.message += " " + "@mal@";
				}
				if(reminderType.equals("Y")){
					this.message += " " + "@yal@";
				}
				
				
				// An empty days or hours value adds no tag, and a non-empty one is wrapped between
				// two copies of its marker.
				if(!reminderDays.equals("")){
					this.message += " " +  "@d@"+reminderDays+"@d@";
				}
				if(!reminderHours.equals("")){
					this.message += " " + "@h@"+reminderHours+"@h@";
				}
				
				//Font color
				if(fontColor.equals("0")){
					this.message += " " + "@fa@";				
				}
				
				if(fontColor.equals("1")){
					this.message += " " + "@fr@";				
				}
				if(fontColor.equals("2")){
					this.message += " " + "@fb@";				
				}
				if(fontColor.equals("3")){
					this.message += " " + "@fg@";
				}
				if(fontColor.equals("4")){
					this.message += " " + "@fy@";
				}
				if(fontColor.equals("5")){
					this.message += " " + "@fo@";
				}
				if(fontColor.equals("6")){
					this.message += " " + "@fv@";
				}
				if(fontColor.equals("7")){
					this.message += " " + "@fw@";
				}
				if(fontColor.equals("8")){
					this.message += " " + "@fk@";
				}
							
				//Font size
				if(!fontSize.equals("")){
					this.message += " " + "@fs@" + fontSize + "@fs@" ;
				}								
			}
			
	        SmsManager sm = SmsManager.getDefault();
	        // The same two pending intents, both with request code 0, serve every part of every
	        // recipient.
	        PendingIntent piSend = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
	        PendingIntent piDelivered = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);
	        // A message longer than one text message goes in parts, each part with the two intents.
	        ArrayList<String> parts = sm.divideMessage(message);
	        // sendMultipartTextMessage takes one pending intent per part, so a message split into
	        // 3 parts gets 3 copies of each intent.
	        ArrayList<PendingIntent> piSends = new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), piSend));
	        ArrayList<PendingIntent> piDelivereds = new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), piDelivered));
	
	        // The receivers are registered before any send so that the SMS_SENT and SMS_DELIVERED
	        // broadcasts reach them; onDestroy unregisters them.
	        BroadcastReceiver sentReceiver = new SmsResultReceiver(this), deliveredReceiver = new MultiContactDeliveryReceiver(this);
	        registerReceiver(sentReceiver, new IntentFilter("SMS_SENT"));
	        registerReceiver(deliveredReceiver, new IntentFilter("SMS_DELIVERED"));
	        // A fresh pair of receivers is registered on each click and kept until onDestroy.
	        Collections.addAll(receivers, sentReceiver, deliveredReceiver);
	        
	        boolean noException = true;
	        int numberMessages = 0;
	        
            // getCheckedItemIds returns the cursor's _id values, the contact ids from column 0;
            // each one is matched against the rows by a full scan of the cursor.
            long[] arr=contactList.getCheckedItemIds();
            for(long id:arr){
                    contactsCursor.moveToPosition(-1); //position the cursor before the first row
                    while (contactsCursor.moveToNext()) {
                            // The scan does not stop at a match, but loadContacts adds at most one
                            // row per contact, so each checked id is sent to once.
                            if(contactsCursor.getLong(0)==id) {
                        		try{
                                    // Column 2 holds the whitespace-stripped mobile number;
                                    // numberMessages counts sends that did not throw, not messages
                                    // delivered.
                                    sm.sendMultipartTextMessage(contactsCursor.getString(2), null, parts, piSends, piDelivereds);
                                    numberMessages++;
                                }
                        		catch(Exception e){
                        			// A failed send is recorded, and the loop goes on with the
                        			// remaining recipients.
                        			e.printStackTrace();
                                    noException = false;
                                }
                        	}
                    }
            }
	        
            if(manualNumbersCheck.isChecked()){
	            String recipients = recipientsField.getText().toString();
	            // Numbers are separated by semicolons; an empty field splits into a single empty
	            // string, and "a;;b" gives three entries, including one empty one.
	            String[] recipientsList = recipients.split(";");
	            
	            for (String recipient : recipientsList ){
	                try{
	                    sm.sendMultipartTextMessage(recipient, null, parts, piSends, piDelivereds);
	                    numberMessages++;
	                }
	                catch(Exception e){
	                	
	                	e.printStackTrace();
	                	
	                    // A lone empty entry, from ticking the box without typing a number, is not
	                    // counted as a failure; any other entry that throws marks the whole send
	                    // as failed.
	                    if(recipientsList.length==1 && recipient.equals("")){
	                    }
	                    else{
	                        noException = false;
	                    }				
	                }
	            }
            }
            
            // The success toast appears only when no send threw and at least one send was made;
            // otherwise the failure toast appears.
            if(noException == true){
        		if(numberMessages > 0){
        			Toast.makeText(context.getApplicationContext(), resources.getString(R.string.message_sent_good), Toast.LENGTH_LONG).show();
        		}
        		else{
        			Toast.makeText(context.getApplicationContext(), resources.getString(R.string.message_sent_bad), Toast.LENGTH_LONG).show();
        		}
            }
            else{
    			Toast.makeText(context.getApplicationContext(), resources.getString(R.string.message_sent_bad), Toast.LENGTH_LONG).show();
            }

            // The activity finishes whatever the outcome; the receivers stay registered until
            // onDestroy.
            finish();
	    }
	}
