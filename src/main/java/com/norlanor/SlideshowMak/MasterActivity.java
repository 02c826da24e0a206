/*
 * Builds and edits one slideshow album. Picked image paths are downscaled on a background task
 * into an album folder named after the album title, then shown both in a grid and as slider pages.
 * The user can choose a bundled or gallery audio track, a slide transition and an emoji-capable
 * text message that can be dragged over the preview. The play button swaps the grid for the slider
 * and plays the chosen track on loop through a MediaPlayer. Saving replaces the album's single
 * database record. Backing out without saving asks whether to save or to delete the album folder.
 */
package com.norlanor.SlideshowMak;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderLayout.Transformer;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Suppresses lint warnings about calls newer than the minimum API level, such as Display.getSize,
 * whose failure onCreate handles by falling back to the older width and height getters.
 */
@SuppressLint("NewApi")
public class MasterActivity extends FragmentActivity implements OnClickListener, OnSliderClickListener,
        OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener {
    /**
     * Set in onCreate and returned by getInstance, so it always refers to the most recently
     * created activity.
     */
    static MasterActivity instance;
    /**
     * Index into CommonAssets.musicNames, read by the preview and by saveStory. Being static, it
     * keeps its value across activity instances, and it starts at 0, so the first bundled track is
     * used until another row is picked.
     */
    static int selectedAudioIndex;
    /**
     * Set to true just before the multi-image picker is launched.
     */
    public static boolean pickingImages = false;
    /**
     * Chooses the audio source: true once a gallery track's path has been read in
     * onActivityResult, and false again after a bundled track is picked from the list.
     */
    public boolean usingGalleryAudio = false;
    /**
     * Lies on external storage when it is mounted; otherwise it lies in the app's private files
     * directory.
     */
    private File tempImageFile;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    private AudioListAdapter audioAdapter;
    private TransformerAdapter transitionAdapter;
    private SlideImageAdapter imageGridAdapter;
    private GridView imagesGrid;
    private String albumTitle;
    private AlbumDatabase storyStore;
    /**
     * These hold the distance between the finger and the view's left and top margins at
     * ACTION_DOWN, so the grabbed point stays under the finger while it moves.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    SliderLayout slider;
    ListView optionsList;
    TextSliderView currentSlider;
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Image paths from the launching intent's "all_path" extra, imported once in onCreate.
     */
    String[] allPaths;
    /**
     * Reassigned by every ImageImportTask constructor. Resized JPEGs are written here, and the
     * whole folder is deleted when the user declines to save.
     */
    File albumDir;
    /**
     * Position last tapped in the transition list; it is stored with the album by saveStory.
     */
    int transitionIndex;
    Dialog saveDialog;
    AdManager adManager;
    EmojiconEditText messageInput;
    EmojiconTextView messageStringView;
    EmojiconTextView messageView;
    CheckBox useSystemDefaultBox;
    RelativeLayout textMsgLayout;
    RelativeLayout msgLayout;
    /**
     * Stays null until Done is pressed in the text panel, and saveStory writes it only when it is
     * non-null.
     */
    String textMessage;
    private Display display;
    private int screenWidth;
    private int screenHeight;
    private Point screenSize;

    /**
     * A new player is created at each preview start and released when the preview stops or the
     * activity is destroyed.
     */
    private MediaPlayer audioPlayer = null;
    /**
     * True while the image grid is showing; each press of the play button flips it.
     */
    private boolean previewIdle = true;
    /**
     * Filesystem path taken from the MediaStore DATA column of the picked audio item.
     */
    private String galleryAudioPath = null;
    /**
     * Numbers the saved files image1.jpg, image2.jpg and so on. It is kept on the activity rather
     * than the task, so a second import batch continues the count and does not overwrite the first
     * batch's files.
     */
    private int imageCounter = 0;
    private boolean saved = false;
    /**
     * Moves the message view by rewriting its margins, so it follows the finger inside its
     * RelativeLayout parent.
     */
    OnTouchListener dragListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Raw screen coordinates are used so the values do not shift as the view itself moves
            // under the finger.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            // Masking drops the pointer-index bits, so multi-touch down and move codes still match
            // these cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    // Example: a touch at X=300 on a view whose leftMargin is 100 gives an offset
                    // of 200. A later move to X=350 then sets leftMargin to 150.
                    dragOffsetX = X - lParams.leftMargin;
                    dragOffsetY = Y - lParams.topMargin;
                    break;

                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    layoutParams.leftMargin = X - dragOffsetX;
                    layoutParams.topMargin = Y - dragOffsetY;
                    // Negative right and bottom margins keep the layout from squeezing the view
                    // when it is dragged towards the parent's right or bottom edge.
                    layoutParams.rightMargin = -250;
                    layoutParams.bottomMargin = -250;
                    view.setLayoutParams(layoutParams);
                    break;
            }
            // The container is redrawn after every event so the moved view appears at once.
            textMsgLayout.invalidate();
            // Returning true consumes ACTION_DOWN, which is what makes the later MOVE events reach
            // this listener.
            return true;
        }
    };

    /**
     * This is called when Activity is firstly created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_master);
        adManager = new AdManager(this);

        // A temp folder named after the app is made on external storage; mkdirs does nothing if it
        // already exists.
        String path = Environment.getExternalStorageDirectory().toString();
        new File(path + "/" + getString(R.string.app_name) + "/temp").mkdirs();
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, the temp image falls back to internal app storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempImageFile = new File(path + "/" + getString(R.string.app_name) + "/temp/", "img_temp.jpg");
        } else {
            tempImageFile = new File(getFilesDir(), "img_temp.jpg");
        }
        instance = this;
        storyStore = new AlbumDatabase(this);
        slider = (SliderLayout) findViewById(R.id.slider);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // The album title must be read before the task is constructed, because its constructor
        // builds albumDir from albumTitle.
        allPaths = getIntent().getStringArrayExtra("all_path");
        albumTitle = getIntent().getStringExtra("Album_title");
        // The import runs on a worker thread, and its onPostExecute is posted to the UI thread.
        // That cannot run before this onCreate returns, so the grid and slider looked up below
        // already exist by the time the task uses them.
        new ImageImportTask().execute(allPaths);


        // Both adapters are built once and swapped into the shared optionsList when the audio or
        // transition panel is opened.
        audioAdapter = new AudioListAdapter(this);
        transitionAdapter = new TransformerAdapter(this);
        optionsList = (ListView) findViewById(R.id.transformers);
        imagesGrid = (GridView) findViewById(R.id.imagesList);
        imagesGrid.setFastScrollEnabled(true);
        findViewById(R.id.browseFromGallery).setOnClickListener(this);
        findViewById(R.id.playpreview).setOnClickListener(this);
        findViewById(R.id.addImage).setOnClickListener(this);
        findViewById(R.id.animation).setOnClickListener(this);
        findViewById(R.id.audio).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.addTextBtn).setOnClickListener(this);
        // The display size is read only so the slider and message layers can be made square.
        display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point();
        // If getSize throws, the deprecated getWidth and getHeight values are used instead.
        try {
            display.getSize(screenSize);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
        } catch (Exception exception) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        slider.setHorizontalGravity(Gravity.CENTER);
        slider.setVerticalGravity(Gravity.CENTER);
        // The slider starts with the Accordion transformer and 3500 ms per slide until a
        // transition is picked from the list.
        slider.setPresetTransformer(Transformer.Accordion);
        slider.setDuration(3500);
        // Both sides use the screen width, so a 720-pixel-wide screen gives a centred 720x720
        // square. The same params object is applied to the message layer and to the hel view so
        // all three overlap exactly.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth,
                screenWidth);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        slider.setLayoutParams(param);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the banner ad shown in the activity layout.
        adView.loadAd(adRequest);

        msgLayout = (RelativeLayout) findViewById(R.id.msgLyt);
        msgLayout.setLayoutParams(param);
        findViewById(R.id.hel).setLayoutParams(param);
        messageInput = (EmojiconEditText) findViewById(R.id.editTextMsg);
        messageStringView = (EmojiconTextView) findViewById(R.id.txtStringMsg);
        messageView = (EmojiconTextView) findViewById(R.id.txtMsg);
        findViewById(R.id.panelCancel).setOnClickListener(this);
        findViewById(R.id.panelDone).setOnClickListener(this);

        useSystemDefaultBox = (CheckBox) findViewById(R.id.use_system_default);
        // This checkbox switches the input and both message views between the system's emoji font
        // and the library's images, and rebuilds the emoji panel with the same setting.
        useSystemDefaultBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                messageInput.setUseSystemDefault(isChecked);
                messageStringView.setUseSystemDefault(isChecked);
                messageView.setUseSystemDefault(isChecked);
                showEmojiPanel(isChecked);
            }
        });
        // The emoji panel is first built using the library's own emoji images.
        showEmojiPanel(false);
        textMsgLayout = (RelativeLayout) findViewById(R.id.textMsgLayout);
        // Touches on the message container drive the drag listener, so the message can be placed
        // anywhere over the preview.
        textMsgLayout.setOnTouchListener(dragListener);
    }

    public static MasterActivity getInstance() {
        return instance;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A slide tap first closes the options panel if it is open, then shows the slide bundle's
        // "extra" entry as a toast.
        if (optionsList.getVisibility() == View.VISIBLE) {
            optionsList.startAnimation(slideDownAnim);
            optionsList.setVisibility(View.GONE);
        }
        Toast.makeText(MasterActivity.this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes depth-first: each child is removed, then the directory itself. Failed deletes are
     * ignored, because File.delete only returns false.
     */
    public static void deleteRecursively(File file) throws IOException {
        if (file.isDirectory()) {
            if (file.list().length != 0) {
                for (String fileName : file.list()) {
                    deleteRecursively(new File(file, fileName));
                }
                // The directory is listed again after its children are handled, and it is removed
                // only if every child went; otherwise it stays.
                if (file.list().length == 0) {
                    file.delete();
                    System.out.println("Directory is deleted : " + file.getAbsolutePath());
                }
            } else {
                file.delete();
                System.out.println("Directory is deleted : " + file.getAbsolutePath());
            }
        } else {
            file.delete();
            System.out.println("File is deleted : " + file.getAbsolutePath());
        }
    }

    /**
     * Replaces the album's record, so one row holds the latest choices. Source 1 stores the
     * picked gallery file path; source 0 stores the bundled track name at selectedAudioIndex. The
     * message is stored only after Done was pressed in the text panel.
     */
    final void saveStory() {
        AlbumInfo currentStory = new AlbumInfo();
        currentStory.setAlbumName(albumTitle);
        if (usingGalleryAudio) {
            currentStory.setAudioPath(galleryAudioPath);
            currentStory.setIsBrowsedAudio(1);
        } else {
            currentStory.setAudioPath(CommonAssets.musicNames[selectedAudioIndex]);
            currentStory.setIsBrowsedAudio(0);
        }
        currentStory.setTransitionIndex(transitionIndex);
        if (textMessage != null) {
            currentStory.setTextMsg(textMessage);
        }
        AlbumInfo savedStory = storyStore.getAlbumByName(albumTitle);
        if (savedStory != null) {
            storyStore.deleteAlbum(savedStory);
        }
        storyStore.insertAlbum(currentStory);
        Toast.makeText(this, "Story Saved Sucessfully", Toast.LENGTH_SHORT).show();
    }

    /*=======================ON EMOJI CONS LISTENERS==================*/


    private void showEmojiPanel(boolean useSystemDefault) {
        // Each call commits a brand-new EmojiconsFragment into the emojicons container, so
        // toggling the checkbox recreates the panel.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the message input; the backspace callback below removes
        // from the same field.
        EmojiconsFragment.input(messageInput, emojicon);
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(messageInput);
    }

    /*=======================ADD ONS LISTENERS==================*/
    @Override
    public void onClick(View v) {
        // A single dispatcher for every button registered in onCreate, including the text panel's
        // Cancel and Done.
        switch (v.getId()) {
            case R.id.playpreview:
                // Every button image is reset first, so only the button handled below can show its
                // hover state.
                resetButtons();
                // When idle, the preview starts: the grid, gallery button and options list hide,
                // while the slider and message layer show.
                if (previewIdle) {
                    findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play_hover);
                    imagesGrid.setVisibility(View.GONE);
                    slider.setVisibility(View.VISIBLE);
                    msgLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
                    optionsList.setVisibility(View.GONE);
                    // Any failure to load or start the track is printed, and the preview stays
                    // visible without sound.
                    audioPlayer = new MediaPlayer();
                    if (usingGalleryAudio) {
                        try {
                            audioPlayer.setDataSource(galleryAudioPath);
                            audioPlayer.setLooping(true);
                            audioPlayer.prepare();
                            audioPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String item = CommonAssets.musicNames[selectedAudioIndex];
                        try {
                            Log.i("tag", "selected item " + item);
                            // The asset descriptor can point inside the packaged app file, so the
                            // start offset and length select just this track.
                            AssetFileDescriptor descriptor = getAssets().openFd(item);
                            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                            audioPlayer.setDataSource(fileDescriptor, descriptor.getStartOffset(), descriptor.getLength());
                            // The player keeps its own reference after setDataSource returns, so
                            // the asset descriptor can be closed here.
                            descriptor.close();
                            audioPlayer.setLooping(true);
                            audioPlayer.prepare();
                            audioPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The flag flips even when audio failed to start, so the next press runs the
                    // stop branch.
                    previewIdle = false;
                    break;
                } else {
                    // Stopping the preview restores the grid and hides the slider and message
                    // layer.
                    findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play);
                    imagesGrid.setVisibility(View.VISIBLE);
                    slider.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.GONE);
                    previewIdle = true;
                    // The player is stopped if it is still playing, then released and dropped.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setLooping(false);
                        audioPlayer.stop();
                    }
                    audioPlayer.release();
                    audioPlayer = null;
                    break;
                }
            // Request code 1 is handled in onActivityResult, which expects the picked paths in an
            // "all_path" string array.
            case R.id.addImage:
                pickingImages = true;
                Intent intent = new Intent("luminous.ACTION_MULTIPLE_PICK");
                startActivityForResult(intent, 1);
                break;
            case R.id.browseFromGallery:
                // Request code 2 opens the system picker over external MediaStore audio; the
                // chosen item's path is resolved in onActivityResult.
                Intent audioIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(audioIntent, 2);
                break;
            case R.id.audio:
                resetButtons();
                // Toggles the audio panel: if it is hidden, the list and the gallery button slide
                // up; otherwise both slide down and hide.
                if (optionsList.getVisibility() == View.GONE) {
                    optionsList.startAnimation(slideUpAnim);
                    findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_add_sound_hover);
                    findViewById(R.id.browseFromGallery).startAnimation(slideUpAnim);
                    findViewById(R.id.browseFromGallery).setVisibility(View.VISIBLE);
                    optionsList.setVisibility(View.VISIBLE);
                } else {
                    optionsList.startAnimation(slideDownAnim);
                    findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_add_sound);
                    optionsList.setVisibility(View.GONE);
                    findViewById(R.id.browseFromGallery).startAnimation(slideDownAnim);
                    findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
                }
                // The adapter and click listener are reset on every press, so after this button
                // the shared list always holds audio rows.
                optionsList.setAdapter(audioAdapter);
                optionsList.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        optionsList.startAnimation(slideDownAnim);
                        optionsList.setVisibility(View.GONE);
                        findViewById(R.id.browseFromGallery).startAnimation(slideDownAnim);
                        findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
                        // Picking a bundled row stores its position, turns off gallery audio and
                        // refreshes the list's rows.
                        selectedAudioIndex = position;
                        usingGalleryAudio = false;
                        resetButtons();
                        audioAdapter.notifyDataSetChanged();
                    }

                });
                // This logs the index as it stands when the button is pressed, before any row is
                // chosen.
                Log.i("tag", "selected position" + selectedAudioIndex);
                break;

            case R.id.animation:
                // The gallery button belongs only to the audio panel, so it is hidden when
                // transitions are opened.
                findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
                resetButtons();
                if (optionsList.getVisibility() == View.GONE) {
                    optionsList.startAnimation(slideUpAnim);
                    findViewById(R.id.animation).setBackgroundResource(R.drawable.btn_transition_hover);
                    optionsList.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.animation).setBackgroundResource(R.drawable.btn_transition);
                    optionsList.startAnimation(slideDownAnim);
                    optionsList.setVisibility(View.GONE);
                }
                optionsList.setAdapter(transitionAdapter);
                optionsList.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        transitionIndex = position;
                        // The transformer is chosen by the row's text, so each row must be a
                        // TextView whose label is a name that setPresetTransformer accepts.
                        slider.setPresetTransformer(((TextView) view).getText().toString());
                        optionsList.startAnimation(slideDownAnim);
                        optionsList.setVisibility(View.GONE);
                        resetButtons();
                    }
                });
                break;
            case R.id.addTextBtn:
                resetButtons();
                // Shows the text entry panel, where the message is typed before Done or Cancel.
                findViewById(R.id.textlyt).setVisibility(View.VISIBLE);
                findViewById(R.id.addTextBtn).setBackgroundResource(R.drawable.btn_text_hover);
                break;
            case R.id.save:
                // Saves first and then shows the interstitial. Marking the album saved stops the
                // back button from asking again.
                saveStory();
                adManager.showInterstitial();
                saved = true;
                break;
            // Cancel only hides the panel; any message already placed is kept.
            case R.id.panelCancel:
                findViewById(R.id.textlyt).setVisibility(View.GONE);
                break;
            case R.id.panelDone:
                // Done shows the draggable message, copies the typed text into both message views
                // and keeps it for saveStory.
                textMsgLayout.setVisibility(View.VISIBLE);
                messageStringView.setText(messageInput.getText());
                messageView.setText(messageInput.getText());
                textMessage = messageInput.getText().toString();
                findViewById(R.id.textlyt).setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Restores the non-hover image on the four toolbar buttons.
     */
    public final void resetButtons() {
        findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play);
        findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_add_sound);
        findViewById(R.id.animation).setBackgroundResource(R.drawable.btn_transition);
        findViewById(R.id.addTextBtn).setBackgroundResource(R.drawable.btn_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:
                    // A later batch runs in a new task. Its constructor rebuilds albumDir from the
                    // same title, and imageCounter keeps the new file names distinct.
                    String[] pickedPaths = data.getStringArrayExtra("all_path");
                    new ImageImportTask().execute(pickedPaths);
                    break;
                case 2:
                    try {
                        Uri selectedAudio = data.getData();
                        String[] filePathColumn = {MediaStore.Audio.Media.DATA};
                        // loadInBackground runs on the calling thread here. It resolves the
                        // content Uri to the DATA column path that the preview passes to
                        // MediaPlayer.
                        CursorLoader loader = new CursorLoader(MasterActivity.this, selectedAudio,
                                filePathColumn, null, null, null);

                        Cursor cursor = loader.loadInBackground();
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        cursor.moveToFirst();

                        galleryAudioPath = cursor.getString(columnIndex);
                        cursor.close();
                        // Gallery audio is switched on only after the path is read; if anything
                        // throws, the previous choice stays.
                        usingGalleryAudio = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the album is unsaved, a non-cancellable dialog forces a choice. Yes saves and
        // finishes, while No deletes the album folder with its imported JPEGs and finishes.
        if (!saved) {
            saveDialog = new Dialog(this, R.style.TemplateDialog);
            saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            saveDialog.setContentView(R.layout.dialog_album_save);
            saveDialog.setCancelable(false);
            saveDialog.findViewById(R.id.yesBtn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveStory();
                    saveDialog.cancel();
                    finish();
                }
            });
            saveDialog.findViewById(R.id.noBtn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        deleteRecursively(albumDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    saveDialog.cancel();
                    finish();
                }
            });
            saveDialog.show();
        } else {
            // Once saved, a playing player is stopped and released before leaving; one that is not
            // playing is left for onDestroy to release.
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    audioPlayer.release();
                    audioPlayer = null;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Each resume re-centres the slider and preloads the interstitial that the Save button
        // shows.
        slider.setGravity(Gravity.CENTER);
        adManager.loadInterstitial();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Playback is paused, not released, when the activity leaves the foreground; the player is
        // freed in onDestroy.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the player if a preview was still open when the activity ends.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Copies resized images on a worker thread, then on the UI thread adds the saved paths to
     * imagePaths, the grid and the slider.
     */
    public final class ImageImportTask extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Filled by this task only, so each batch returns just its own files.
         */
        private ArrayList<String> savedPaths = new ArrayList<String>();
        String fileName;
        String storageDir = Environment.getExternalStorageDirectory().toString();
        String storageState = Environment.getExternalStorageState();

        public ImageImportTask() {

            // The constructor runs on the thread that creates the task. It points the shared
            // albumDir at Albums/<title> under external storage and creates the folder before any
            // background work starts.
            albumDir = new File(storageDir + "/" + getString(R.string.app_name) + "/Albums/" + albumTitle);
            albumDir.mkdirs();
        }

        // Halves the sampled size until both sides fit 1000px, then stores each image as JPEG in the album folder
        private ArrayList<String> saveResizedImages(String... paths) {
            for (String path : paths) {
                // The counter advances before decoding, so an image that fails still uses up its
                // number.
                imageCounter++;
                fileName = "image" + imageCounter + ".jpg";
                BitmapFactory.Options o = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                int width = o.outWidth, height = o.outHeight;
                int scale = 1;
                final int IMAGE_MAX_SIZE = 1000;
                // Example: a 4000x3000 image becomes 2000x1500 with scale 2, then 1000x750 with
                // scale 4, where the loop stops because neither side exceeds 1000.
                while (true) {
                    if (width > IMAGE_MAX_SIZE || height > IMAGE_MAX_SIZE) {
                        width /= 2;
                        height /= 2;
                        scale *= 2;
                    } else {
                        break;
                    }
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The power-of-two sample size makes the decoder skip pixels, so the full-size
                // bitmap is never held in memory.
                opts.inSampleSize = scale;
                Bitmap resizedImage = BitmapFactory.decodeFile(path, opts);
                File file = new File(albumDir, fileName);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Written at JPEG quality 100 into the album folder.
                    resizedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    resizedImage.recycle();
                    // A path is added only after its JPEG is written. Any exception above,
                    // including a null bitmap from an undecodable file, is swallowed, its empty
                    // file is deleted and that image is left out, so the result can be shorter
                    // than the input.
                    savedPaths.add(file.getPath());
                } catch (Exception e) {
                    file.delete();
                }


            }
            return savedPaths;

        }


        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // Runs on the worker thread and returns only the paths whose files were written.
            return saveResizedImages(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<String> importedPaths) {
            super.onPostExecute(importedPaths);
            // This batch is appended to imagePaths, and only its pictures are appended to the
            // slides already in the slider.
            imagePaths.addAll(importedPaths);
            for (String i : importedPaths) {
                Log.i("i", i + "");
            }
            // A new grid adapter is built from the activity and set after each batch.
            imageGridAdapter = new SlideImageAdapter(MasterActivity.this);
            imagesGrid.setAdapter(imageGridAdapter);
            for (String path : importedPaths) {

                currentSlider = new TextSliderView(MasterActivity.this);
                currentSlider
                        .image("file://" + path);
                // Each slide gets an empty bundle, and its clicks are routed to onSliderClick.
                currentSlider.bundle(new Bundle()).setOnSliderClickListener(MasterActivity.this);

                slider.addSlider(currentSlider);
            }
            // Logs the total number of imported images across all batches so far.
            Log.i("tag", imagePaths.size() + "");
        }
    }
}
