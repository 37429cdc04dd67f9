/*
 * Contact picker that lists the device's phone contacts through TXLAdapter. Tapping a row posts a
 * LianxirenResponse with that row's number on the default EventBus and closes the screen. The
 * contacts provider is queried only when BaseApp's cached list is empty; otherwise a new list
 * filled from the cache is shown. initFriends stores what it reads back into that cache. Typing in
 * the search box scrolls to the first row whose name contains the text.
 */
package com.zt.client.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.adapter.TXLAdapter;
import com.zt.client.base.BaseApp;
import com.zt.client.response.FriendsResponse;
import com.zt.client.response.LianxirenResponse;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class TongXunLuActivity extends AppCompatActivity {
    public ListView friendsListView;
    private TXLAdapter adapter;
    private EditText et;

    List<FriendsResponse> list;

    private final String[] CONTACTOR_ION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    };
    /**
     * initFriends reads these columns by position: 0 is contact id, 1 is number, 2 is display name
     * and 3 is photo id. Reordering this array breaks those reads.
     */
    String[] mContactsProjection = new String[] {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_xun_lu);
        friendsListView = (ListView) findViewById(R.id.friends_list_view);
        // A non-empty cache skips the provider query. Its entries are added to a new ArrayList
        // held by this screen.
        if (BaseApp.getInstance().getLxrlist().size() != 0) {
            list = new ArrayList<FriendsResponse>();
            list.addAll(BaseApp.getInstance().getLxrlist());
            adapter = new TXLAdapter(TongXunLuActivity.this);
            friendsListView.setAdapter(adapter);
            if (list != null && list.size() > 0) {
                adapter.refreshData(list);
            } else {
                Toast.makeText(this, "暂无联系人信息", Toast.LENGTH_SHORT).show();
            }
            /** 重写的item点击事件 **/
            friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is used as an index into list, so the rows the adapter shows must
                    // follow list's order.
                    EventBus.getDefault().post(new LianxirenResponse(list.get(position).phone));
                    finish();
                }
            });
        } else {
            init();
        }

        et = (EditText) findViewById(R.id.search_hy);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty string is contained in every name, so clearing the box selects row 0.
                // When list is empty, the loop does nothing.
                String typed = s.toString();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).name.contains(typed)) {
                        // setSelection only scrolls the matching row into place. No rows are
                        // filtered out.
                        friendsListView.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Appends rows to list, so init must create list before calling this. Each row of the outer
     * cursor is one phone number, not one contact.
     */
    private void initFriends() {
        /** Android获取联系人信息  **/
        /** 1.得到ContentResolver对象 **/
        ContentResolver cr = getContentResolver();
        /** 2.取得电话本中开始一项的光标  **/
        Cursor people = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mContactsProjection, null, null, null);
        while (people.moveToNext()) {
            String contactid = people.getString(0);//取得联系人ID
            String phoneNumber = people.getString(1);//phoneNumber
            String phoneName = people.getString(2);//获得联系人的姓名
            // The photo id is kept as its decimal string in the image field.
            String img_id = String.valueOf(people.getLong(3));
            // Queries phone rows again by contact id; when one is found, the outer row's number
            // and name are added once, so a contact with two numbers yields two entries.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactid, null,
                    null);//根据联系人ID取得联系人的电话号码
            /** 每条电话记录添加一项  **/
            if (phone.moveToNext()) {
                FriendsResponse friendsResponse = new FriendsResponse();
                friendsResponse.name = phoneName;
                friendsResponse.image = img_id;
                friendsResponse.phone = phoneNumber;
                list.add(friendsResponse);
            }
            // The inner cursor is closed on every pass, so only one is open at a time however many
            // numbers are read.
            phone.close();
        }
        // The result goes into the BaseApp cache that onCreate checks. If no numbers were found
        // the cache stays empty, so the query runs again on the next opening.
        BaseApp.getInstance().setLxrlist(list);
        people.close();
    }

    /**
     * Path taken when the cache is empty. It creates the list and adapter, fills the list from the
     * provider, then shows the rows or a toast saying there are no contacts.
     */
    public void init() {
        list = new ArrayList<FriendsResponse>();
        adapter = new TXLAdapter(TongXunLuActivity.this);
        friendsListView.setAdapter(adapter);
        initFriends();
        if (list != null && list.size() > 0) {
            adapter.refreshData(list);
        } else {
            Toast.makeText(this, "暂无联系人信息", Toast.LENGTH_SHORT).show();
        }
        /** 重写的item点击事件 **/
        friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 得到联系人的号码
                EventBus.getDefault().post(new LianxirenResponse(list.get(position).phone));
                finish();
            }
        });
    }
}
