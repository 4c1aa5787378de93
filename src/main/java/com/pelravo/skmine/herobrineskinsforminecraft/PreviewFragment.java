/*
 * Shows one skin, picked by its id, in a dialog with no title bar. The dialog renders the skin on
 * a GL surface and lets the user rotate it, toggle walking, like, share or export it. onCreateView
 * wires everything up: it reads the rotation and walking flags from shared preferences, looks up
 * the skin's database row for the heart icon and title, and observes the PrevView view model for
 * the bitmap that is pushed into the renderer. One Handler drives both the self-reposting rotation
 * loop and a single delayed walking update. Cancelling clears the view models' data.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.UpdateFavorites;
import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.MinecraftSkinRenderer;
import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.MinecraftUtils;
import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.SkinGLSurfaceView;
import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.SkinRender;
import com.pelravo.skmine.herobrineskinsforminecraft.share.InstallSkinPackToMine;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.PrevView;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.RewModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

public class PreviewFragment extends DialogFragment
{

    /**
     * Bundle key under which newInstance stores the skin id; onCreate reads it back into
     * mPosition.
     */
    private static final String ARG_POSITION = "param1";
    /**
     * Id of the shown skin, used as the database key, in the title, as the view model's key, and
     * for export and share.
     */
    private int mPosition;

    RelativeLayout relativeLayout;
    TextView textView;
    CheckBox check3drotation_box;
    CheckBox walk_box;
    ProgressBar progressBar;
    RewModel rewModel;
    RewardedAd ad;
    PrevView model;
    ImageButton share;
    /**
     * Mirrors the "check_3d" preference; rot3dcheck keeps the field and the preference in step.
     */
    boolean check3d;
    SharedPreferences sharedPreferences;
    AppCompatButton installButton;
    String title;
    private Handler handler;
    /**
     * Reposts itself every 8 ms, adding one to the Y angle each time, until rotation3dstart
     * removes it or the fragment is no longer added.
     */
    Runnable rotateStep;
    /**
     * Runs once, 400 ms after onCreateView, to apply the walking flag that was read at view
     * creation.
     */
    Runnable setWalking;
    /**
     * Value passed to the renderer's Y rotation: 0, 1, 2… on successive steps, with no wrapping,
     * and reset to 0 when rotation is switched off.
     */
    int rotationAngle;
    /**
     * Read once from the "walking" preference; the walk checkbox listener rewrites the preference
     * but not this field.
     */
    boolean walk_sharedpref;
    ImageButton likeButton;
    ImageButton exitButton;
    private SkinDataDao mDatabase;
    private MinecraftSkinRenderer mRenderer;
    /**
     * Current skin texture; it is saved and restored across recreation and is the source of the
     * shared front-body image.
     */
    private Bitmap mMainBitmap;
    private SkinGLSurfaceView mGLSurfaceView;
    private String mName;
    /**
     * Host activity, which onAttach requires to implement OnFragmentInteractionListener.
     */
    private OnFragmentInteractionListener mListener;

    public PreviewFragment()
    {
    }

    /**
     * The id travels in the arguments bundle, so it survives recreation; with the bare constructor
     * alone, mPosition stays 0.
     */
    public static PreviewFragment newInstance(int position)
    {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the window's content is set, so it runs here on the
        // freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);

        if (getArguments() != null)
        {
            mPosition = getArguments().getInt(ARG_POSITION);
        }
        // Turns on AppCompat's loading of vector drawables from resources, here only on API 21 and
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState)
    {
        View retView =  inflater.inflate(R.layout.fragment, container, false);

        // After recreation, the saved bitmap and id replace the values onCreate took from the
        // arguments.
        if (savedInstanceState != null)
        {
            mMainBitmap = savedInstanceState.getParcelable("bitmap");
            mPosition = savedInstanceState.getInt("position");
            mName = savedInstanceState.getString("name");
        }
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.aaasa, null);
        relativeLayout = retView.findViewById(R.id.relat2);
        relativeLayout.setBackgroundDrawable(vectorDrawable);

        sharedPreferences = MyApp.getSharedPreferences();
        mDatabase = MyApp.getDaoSession().getSkinDataDao();

        progressBar = retView.findViewById(R.id.progressBar);
        mGLSurfaceView = retView.findViewById(R.id.render);

        exitButton = retView.findViewById(R.id.imageButton2);
        likeButton = retView.findViewById(R.id.imageButton3);
        installButton = retView.findViewById(R.id.installbutton);
        textView = retView.findViewById(R.id.textView2);

        share = retView.findViewById(R.id.imageButton);
        check3drotation_box = retView.findViewById(R.id.rot3d);
        walk_box = retView.findViewById(R.id.checkBox2);
        // Set before any listener is attached, so no callback fires; the stored value is applied
        // later, once the listeners exist.
        walk_box.setChecked(true);


        // Both flags default to false when they have never been saved.
        check3d = MyApp.getSharedPreferences().getBoolean("check_3d", false);

        walk_sharedpref = MyApp.getSharedPreferences().getBoolean("walking", false);
        // Created on the main thread, so every runnable posted to it runs on the UI thread.
        handler = new Handler();

        rotateStep = new Runnable()
        {
            @Override
            public void run()
            {
                // Ends the loop once the fragment is detached; otherwise it would keep reposting
                // and touching the renderer.
                if(isAdded())
                {
                    mRenderer.setYRotate(rotationAngle);
                    rotationAngle++;
                    handler.postDelayed(rotateStep, 8);
                }

            }
        };
        setWalking = new Runnable()
        {
            @Override
            public void run()
            {
                mRenderer.mCharacter.SetRunning(walk_sharedpref);
            }
        };

         // Null when no row exists for this id, for example a skin that was never liked.
         SkinData infoSkins =  mDatabase.queryBuilder()
                 .where(SkinDataDao.Properties.Id.eq(mPosition))
                 .unique();

        installButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Adds ExportFragment only when no fragment with that tag exists, so repeated taps
                // do not stack copies; commitAllowingStateLoss still commits after state has been
                // saved.
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                if (fm.findFragmentByTag("export_fragment") == null)
                {
                    FragmentTransaction ft = fm.beginTransaction();

                    ExportFragment fragment = ExportFragment.newInstance(mPosition, mName);
                    ft.add(fragment, "export_fragment");
                    ft.commitAllowingStateLoss();
                }
            }
        });
        exitButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling routes through onCancel below, which clears the view models.
                getDialog().cancel();
            }
        });

        // The renderer starts from a raw resource texture; updateTextureExtras swaps in the real
        // bitmap once it arrives.
        mRenderer = new MinecraftSkinRenderer( getContext(), R.raw.nullchar, false);
        // 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; with the RGBA_8888 holder
        // format and Z-order on top, pixels left transparent stay transparent.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGLSurfaceView.setZOrderOnTop(true);
        // The display density is passed along with the renderer.
        mGLSurfaceView.setRenderer(mRenderer, getResources().getDisplayMetrics().density);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);


        // Super-run mode is on while a finger is down or moving, and off on lift or cancel.
        // Returning false passes each event on to the view's own onTouchEvent.
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mRenderer.setSuperRun(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mRenderer.setSuperRun(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mRenderer.setSuperRun(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mRenderer.setSuperRun(false);
                        break;
                }
                return false;
            }
        });

        // The character walks at once; 400 ms later setWalking applies the stored preference
        // instead.
        mRenderer.mCharacter.SetRunning(true);

        // With no row, the heart keeps its layout default.
        if(infoSkins != null)
        {
            if(!infoSkins.getIsLike())
            {

                likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);

            } else
                likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        likeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                didTapButton(likeButton);
                // Queried again rather than reusing infoSkins, because earlier taps may have
                // inserted or changed the row.
                SkinData infoSkins2 =  mDatabase.queryBuilder()
                                        .where(SkinDataDao.Properties.Id.eq(mPosition))
                                        .unique();
                if(infoSkins2 == null)
                {
                    // First like of a skin that has no row: a row is created with its like flag
                    // set.
                    mDatabase.insertOrReplace(new SkinData(mPosition,0,0,true,false));
                    likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    // count_favorites is a running tally, starting at 0 when absent: +1 per like,
                    // -1 per unlike, so like then unlike leaves 0.
                    sharedPreferences.edit().putInt("count_favorites", sharedPreferences.getInt("count_favorites", 0) + 1).apply();
                    // Posted sticky, so a subscriber that registers later still receives the last
                    // event; like and unlike both post UpdateFavorites(1).
                    EventBus.getDefault().postSticky(new UpdateFavorites(1));
                    return;
                }
                if (!infoSkins2.getIsLike())
                {
                    infoSkins2.setIsLike(true);
                    mDatabase.update(infoSkins2);
                    likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);

                    sharedPreferences.edit().putInt("count_favorites", sharedPreferences.getInt("count_favorites", 0) + 1).apply();
                    EventBus.getDefault().postSticky(new UpdateFavorites(1));
                } else
                {
                    infoSkins2.setIsLike(false);
                    mDatabase.update(infoSkins2);
                    likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                    sharedPreferences.edit().putInt("count_favorites", sharedPreferences.getInt("count_favorites", 0) - 1).apply();
                    EventBus.getDefault().postSticky(new UpdateFavorites(1));
                }
            }
        });

        share.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Renders the body front from the current texture and shares it with the title
                    // and name; any exception is only logged.
                    MinecraftUtils.shareSkin(getContext(), SkinRender.renderBodyFront(mMainBitmap), mPosition, title, mName );

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        // Saves the choice first, then starts or stops the rotation loop.
        check3drotation_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                rot3dcheck(isChecked);
                rotation3dstart(isChecked);
            }
        });

        // Changes the animation at once and persists the choice; walk_sharedpref itself stays as
        // read.
        walk_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mRenderer.mCharacter.SetRunning(isChecked);
                MyApp.getSharedPreferences().edit().putBoolean("walking", isChecked).apply();
            }
        });
        handler.postDelayed(setWalking, 400);


        // Runs after the listeners exist, so a change here fires them: a stored true 3D flag
        // starts rotation right away, and a stored false walk flag stops walking. Setting a box to
        // its current state fires nothing.
        walk_box.setChecked(walk_sharedpref);
        check3drotation_box.setChecked(check3d);

        // For id 7 with no row, the title is the skins string + " #7"; with a row, ": " and the
        // row's name are appended.
        if(infoSkins == null)
        {
            title = getActivity().getString(R.string.skins) + " #" + mPosition;
        } else
        {
            title = getActivity().getString(R.string.skins) + " #" + mPosition + ": " + infoSkins.getName();
        }

        // Scoped to this fragment, so each preview has its own PrevView; initMain receives the id
        // as a string.
        model = new ViewModelProvider(this).get(PrevView.class);
        model.initMain(String.valueOf(mPosition));
        model.getMainBitmap().observe(this, new Observer<Bitmap>()
        {
            @Override
            public void onChanged(Bitmap bitmap)
            {
                // Null values are ignored, so the progress bar and empty title remain until a real
                // bitmap arrives.
                if (bitmap != null)
                {
                    mMainBitmap = bitmap;
                    mRenderer.updateTextureExtras(mMainBitmap);
                    textView.setText(title);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Activity-scoped, so the rewarded-ad state is shared across the activity; each preview
        // resets it and then asks for a new load.
        rewModel = new ViewModelProvider(requireActivity()).get(RewModel.class);
        rewModel.resetRewardedAds();
        rewModel.loadRewardedAds(requireActivity());

        rewModel.getRewardedAd().observe(PreviewFragment.this, new Observer<RewardedAd>()
        {
            @Override
            public void onChanged(RewardedAd rewardedAd)
            {
                // Kept only to decide in onCancel whether RewModel needs clearing.
                ad = rewardedAd;
            }
        });

        // Shared LiveData carrying the Uri of a built pack; the null check lets a reset value pass
        // without action.
        InstallSkinPackToMine.getUriAfterCreatePack().observe(PreviewFragment.this, new Observer<Pair<Uri,Integer>>()
        {
            @Override
            public void onChanged(Pair<Uri,Integer> integerUri)
            {
                if(integerUri != null)
                {
                    Uri uri =integerUri.first;
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setAction(Intent.ACTION_VIEW);
                        // Grants the chosen app read and write access to the pack's content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setDataAndType(uri, ".mcpack");

                        // A chooser is used, and a missing handler is caught below with an error
                        // toast.
                        startActivity(Intent.createChooser(intent,getString(R.string.export_to)));
                        Toast.makeText(requireActivity(),getString(R.string.export_to),Toast.LENGTH_SHORT).show();
                    } catch (ActivityNotFoundException ex)
                    {
                        ex.printStackTrace();
                        Toast.makeText(requireActivity(),getString(R.string.error_instal_mc),Toast.LENGTH_SHORT).show();
                    }
                    // Reset after handling, whether or not an activity was found.
                    InstallSkinPackToMine.resetUriAfterCreatePack();
                }
            }
        });

        return retView;
    }

    /**
     * Probes the package manager; NameNotFoundException means the package is absent.
     */
    public static boolean isAppInstalled( Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    private void rot3dcheck(boolean isChecked)
    {
        check3d = isChecked;
        MyApp.getSharedPreferences().edit().putBoolean("check_3d", check3d).apply();
    }

    /**
     * Turning on posts the first step at once. Turning off removes pending steps, zeroes the angle
     * and sets the rotation back to 0.
     */
    private void rotation3dstart(boolean isChecked)
    {
        if (isChecked)
        {
            handler.post(rotateStep);
        } else
        {
            rotationAngle = 0;
            handler.removeCallbacks(rotateStep);
            mRenderer.setYRotate(0.0f);
        }
    }

    /**
     * The animation plays on the likeButton field, not on the view that is passed in, using
     * MyBounceInterpolator with 0.5 and 10.
     */
    public void didTapButton( View likeButton)
    {


        final Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.5, 10);
        myAnim.setInterpolator(interpolator);

        this.likeButton.startAnimation(myAnim);
    }

    /**
     * The name is not written here, so after recreation mName comes back as whatever the saved
     * bundle holds for "name".
     */
    @Override
    public void onSaveInstanceState( Bundle outState)
    {

        super.onSaveInstanceState(outState);

        outState.putParcelable("bitmap", mMainBitmap);
        outState.putInt("position", mPosition);
    }

    /**
     * Forwards a Uri to the host through the listener when one is attached.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach( Context context)
    {
        super.onAttach(context);
        // A host that does not implement the interface fails fast with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        } else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        // Posts a sticky UpdateFavorites(1) on every detach, whether or not the like state
        // changed.
        EventBus.getDefault().postSticky(new UpdateFavorites(1));
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Downloads the PNG for the given number in the background. On the main thread it converts
     * old-format skins, then hands the result to the renderer and hides the progress bar.
     */
    private void loadBitmap( int number)
    {
        new AsyncTask<String, Void, Bitmap>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground( String... params)
            {
                InputStream in = null;
                try
                {
                    // Below API 21 the connection uses MyFactory as its SSL socket factory;
                    // otherwise the platform default is kept.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    {
                        HttpsURLConnection urlConnection = (HttpsURLConnection) (new URL(params[0])).openConnection();
                        urlConnection.setSSLSocketFactory(new MyFactory());
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        in = urlConnection.getInputStream();
                    } else
                    {
                        HttpsURLConnection urlConnection = (HttpsURLConnection) (new URL(params[0])).openConnection();
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        in = urlConnection.getInputStream();
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                } catch (KeyManagementException e)
                {
                    e.printStackTrace();
                }

                // After a caught failure, in is still null; onPostExecute skips any null bitmap.
                return BitmapFactory.decodeStream(in);
            }

            @Override
            protected void onPostExecute( Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    // Old-format skins are converted by SkinRender before being stored and
                    // rendered.
                    if (SkinRender.isOldSkin(bitmap))
                    {
                        bitmap = SkinRender.convertSkin(bitmap);
                    }
                    mMainBitmap = bitmap;
                    mRenderer.updateTextureExtras(mMainBitmap);
                    progressBar.setVisibility(View.GONE);
                }



                super.onPostExecute(bitmap);
            }
        }.execute("https://www.skinhost.example/skins/herobrine/b" + number + ".png");
    }

    /**
     * The activity-scoped RewModel is cleared only when an ad was received. The fragment's
     * PrevView is always cleared and its ViewModelStore emptied before the default cancel
     * handling.
     */
    @Override
    public void onCancel( DialogInterface dialog)
    {
        if(ad != null)
            rewModel.cleardata();
        model.cleardata();
        getViewModelStore().clear();
        super.onCancel(dialog);

    }
}
