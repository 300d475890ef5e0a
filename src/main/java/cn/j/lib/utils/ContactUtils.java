/*
 * Collects the device's phone-number rows and delivers them as a JSON array to a Unity object.
 * getMobileContacts runs getAllContacts on an RxJava io thread and passes its list back on the
 * main thread for serialization and the Unity call. getAllContacts walks the phone-data rows and
 * builds one entry per row, joining the numbers seen so far for the same contact id.
 */
package cn.j.lib.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import cn.j.lib.JcnApplication;
import cn.j.lib.model.ContactInfo;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactUtils {

    /**
     * Reads the contacts on an io thread, then sends the JSON array on the main thread to the
     * Unity object "InitObj" through its GetMobileContacts method. Only one onNext is ever
     * emitted; when the contacts can't be read, an empty array is sent.
     */
    public static void getMobileContacts() {

        Observable.create(new Observable.OnSubscribe<ArrayList<ContactInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ContactInfo>> subscriber) {
                // getAllContacts handles exceptions from its own row loop, so only exceptions
                // thrown outside that try block, such as from the query itself, reach the error
                // handler below.
                subscriber.onNext(getAllContacts());
            }
        }).subscribeOn(Schedulers.io())//设置订阅在工作线程执行
                .observeOn(AndroidSchedulers.mainThread())//观察在主线程
                .subscribe(new Action1<ArrayList<ContactInfo>>() {
                    @Override
                    public void call(ArrayList<ContactInfo> contactInfos) {
                        // An empty list serializes to "[]", the same payload the error path sends,
                        // so Unity gets the same answer for no contacts and for a failure.
                        String contacts = new Gson().toJson(contactInfos);
                        Log.d("ContactUtils", "获取联系人完成" + contacts);
                        UnityPlayer.UnitySendMessage("InitObj", "GetMobileContacts", contacts);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("ContactUtils", "获取联系人失败", throwable);
                        UnityPlayer.UnitySendMessage("InitObj", "GetMobileContacts", "[]");
                    }
                });


    }

    /**
     * Returns one ContactInfo per phone row, not per contact; a null cursor gives an empty list.
     */
    public static ArrayList<ContactInfo> getAllContacts() {
        Log.d("ContactUtils", "开始获取联系人");
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        // Maps each contact id to a ";"-joined string of every number seen for it so far; it grows
        // as rows arrive.
        Map<Integer, String> map = new HashMap<Integer, String>();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        };

        // Get the ContentResolver
        ContentResolver cr = JcnApplication.getAppContext().getContentResolver();
        // Get the Cursor of all the contacts
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null,
                null);


        // Check whether the cursor is null or not.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Indices 0 to 2 follow the order of the projection array, so reordering that
                    // array changes what each index reads.
                    int id = cursor.getInt(0);
                    String number = cursor.getString(1);
                    String disPlayName = cursor.getString(2);
                    // For rows (5,"111") then (5,"222"), the map first holds "111", then
                    // "222;111", and the list gets two entries for id 5: [111] and [222, 111].
                    if (map.containsKey(id)) {
                        number = number + ";" + map.get(id);
                        map.put(id, number);
                    } else {
                        map.put(id, number);
                    }

                    // The number is stored in the map before this check, so an empty number later
                    // appears as "x;" for the next row of that contact.
                    if (number.isEmpty())
                        continue;
                    ContactInfo info = new ContactInfo();
                    info.setIdentifier(id + "");
                    info.setName(disPlayName);
                    // String.split drops trailing empty strings, so "x;" becomes [x].
                    List<String> numList = Arrays.asList(number.split(";"));
                    info.setNumList(numList);
                    contacts.add(info);
                }
            } catch (Exception e) {
                // Any exception in the loop stops the scan, and the contacts gathered up to that
                // row are still returned.
                e.printStackTrace();
            } finally {
                //close the cursor
                cursor.close();
            }
        }
        return contacts;
    }
}
