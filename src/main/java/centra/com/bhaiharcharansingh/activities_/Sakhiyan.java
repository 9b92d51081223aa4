/*
 * Shows a list of text entries read from the Firebase Realtime Database node MaskeenJi/sakhiyan
 * and lets the user expand or share each one. onCreate calls printData, which shows a progress
 * dialog and attaches a value listener. Every data change runs readSakhiyan, which refills the
 * shared radioList and then starts InsertionTask. That task's onPostExecute, on the main thread,
 * builds a new adapter and layout manager and fades the list in. The adapter and its view holders
 * read radioList by position, and onDestroy detaches the listener so no callbacks reach a
 * destroyed screen.
 */
package centra.com.bhaiharcharansingh.activities_;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Sakhiyan extends AppCompatActivity {
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String TAG = "Splash";
    RecyclerAdapter adapter;
    ProgressDialog progressDialog;
    private LinearLayoutManager mLinearLayoutManager;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mDatabase;
    ValueEventListener listener;
    /**
     * Filled by readSakhiyan and read by InsertionTask, the adapter and each holder. It is cleared
     * and refilled in place on every update, so any adapter already attached keeps pointing at the
     * same list object.
     */
    ArrayList<LiteratureClass> radioList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sakhiyan);

        setTitle("Sakhiyan");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        recyclerView = findViewById(R.id.recyclerView);

        printData();
    }

    /**
     * Builds an empty list before the listener is attached, because the first callback clears and
     * fills it. The listener is kept in a field so onDestroy can remove that exact instance.
     */
    public void printData() {
        try {
            radioList = new ArrayList<>();
            firebaseDatabase = FirebaseDatabase.getInstance();

            mDatabase = firebaseDatabase.getReference().child("MaskeenJi").child("sakhiyan");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("getting...");
            // The user can dismiss the dialog with back, but the listener stays attached and data
            // still arrives.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // addValueEventListener keeps firing until onDestroy removes the listener; each
            // callback carries the whole node, not just the change.
            mDatabase.addValueEventListener(listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    readSakhiyan(dataSnapshot);
                    // Dismissing only after readSakhiyan keeps the dialog up until the first list
                    // has been processed. Later updates call dismiss on a dialog that is already
                    // hidden.
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Toast.makeText(Sakhiyan.this, "Could not load the sakhiyan.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {

        }
    }


    /**
     * Maps each child of the snapshot to a LiteratureClass in the order the snapshot returns them.
     * For example, three children give three list items. If any step throws, the exception is
     * logged, and the notify and InsertionTask steps are skipped for that update.
     */
    private void readSakhiyan(DataSnapshot dataSnapshot) {
        try {
            radioList.clear();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                LiteratureClass radio = postSnapshot.getValue(LiteratureClass.class);
                radioList.add(radio);
                Log.e(TAG, "onDataChange: saved to db:" + radio.getTitle() + " " + radio.getDescription());
            }
            // The adapter on screen reads radioList, so it is told of the new contents at once.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Runs on every update, so each change replaces the attached adapter with a new one
            // over the same list.
            new InsertionTask().execute();

        } catch (Exception e) {
            Log.e(TAG, "readSakhiyan: exception : " + e.toString());
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep firing after the activity is gone and would touch
        // its views and dialog.
        mDatabase.removeEventListener(listener);
    }

    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            overridePendingTransition(R.anim.nothing, R.anim.slide_down);
        }
    }


    /**
     * The item count and each row's text come straight from the outer radioList, so the adapter
     * holds no copy of the data.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {

        private LayoutInflater inflater;

        public RecyclerAdapter() {
            inflater = LayoutInflater.from(Sakhiyan.this);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, "onCreateViewHolder: ");
            View v = inflater.inflate(R.layout.literature_layout_, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);
            String name = radioList.get(position).getTitle();
            holder.title.setText(name);
            holder.desc.setText(radioList.get(position).getDescription());
        }

        @Override
        public int getItemCount() {
            return radioList.size();
        }

        @Override
        public void onClick(View v) {

        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            String typeName;

            TextView title, desc;
            FloatingActionButton fab;
            LinearLayout lay;

            public MyViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                desc = itemView.findViewById(R.id.desc);
                fab = itemView.findViewById(R.id.fab);
                fab.setOnClickListener(this);
                lay = itemView.findViewById(R.id.lay);
                // Tapping the title toggles the detail layout between VISIBLE and GONE. GONE also
                // frees the space the layout takes, which INVISIBLE would not.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lay.getVisibility() == View.VISIBLE) {
                            lay.setVisibility(View.GONE);
                        } else {
                            lay.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onClick(View view) {


                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, radioList.get(getPosition()).getTitle() + "\n\n" + radioList.get(getPosition()).getDescription() + "\n\n\n" + "Download Katha Giani Sant Singh Ji Maskeen App from Google Play Store.\n" + "https://play.google.com/store/apps/details?id=com.example.app" + "\n\n\n" + "Free Sewa by Seva Circle Team : \n" + "https://play.google.com/store/apps/details?id=com.example.app");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        }
    }

    /**
     * doInBackground does nothing and returns null, so the task's only effect is to run
     * onPostExecute on the main thread after that empty background step.
     */
    private class InsertionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            for (int i = 0; i < radioList.size(); i++) {
                LiteratureClass radioClass = radioList.get(i);
                Log.e(TAG, "onDataChange: now radio no: " + i + " title: " + radioClass.getTitle() + "and link : " + radioClass.getDescription());

            }


            mLinearLayoutManager = new LinearLayoutManager(Sakhiyan.this);
            adapter = new RecyclerAdapter();

            // The list starts fully transparent. alphaBy(1.0f) then animates it from 0 to 0 + 1 =
            // 1, so it fades in to full opacity.
            recyclerView.setAlpha(0.0f);
            recyclerView.setAdapter(adapter);
            recyclerView.animate().alphaBy(1.0f);
            // RecyclerView lays out no items until it has both an adapter and a layout manager, so
            // the list appears once this line runs.
            recyclerView.setLayoutManager(mLinearLayoutManager);
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }
    }
}
