/*
 * Loads a LEGO model from a packed LDraw archive, builds one 3D object per model and sub-model,
 * and replays its building steps as animations. initScene runs the whole setup in order:
 * loadModelData reads the archive and any multi-part entries, createScene turns the parsed Part
 * tree into centred, scaled meshes, and parseSteps reads STEP and DIR meta lines to give each mesh
 * a PartStep. goToStepAnimated is the entry point for navigation. It positions meshes and queues
 * Animation records under the animationQueue lock, and onDrawFrame starts them one at a time on a
 * shared TweenManager. Entering a sub-model pushes the current model onto modelStack, and stepping
 * past either end of the sub-model pops back to its parent.
 */
package com.melribex.lego.guide.ui.proguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Cubic;

import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.model.ViewModelActivity;
import com.melribex.lego.entity.Model;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.lights.ALight;
import rajawali.lights.DirectionalLight;
import rajawali.materials.DiffuseMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.math.Matrix4;
import rajawali.math.Number3D;
import rajawali.math.Quaternion;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

public class PartsRenderer extends RajawaliRenderer implements PartSource {

    public static final String TAG = "PartsRender";

    /**
     * Durations are in seconds, because onDrawFrame advances the TweenManager by the frame
     * interval in seconds.
     */
    public static final float FAST_DURATION = 0.1f;
    public static final float MEDIUM_DURATION = 0.5f;

    public static final int ACTION_SHOW = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_POP = 3;

    /**
     * Scale a parent model shrinks to while one of its sub-models is being built.
     */
    public static final float HIDDEN_SCALE = 0.6f;
    public static final float FULL_SCALE = 1.0f;

    /**
     * Where a pushed parent model is parked. X is shifted right by 0.5 for each model already on
     * the stack.
     */
    public static final float PUSH_OFFSET_X = -1.0f;
    public static final float PUSH_OFFSET_Y = -1.7f;
    public static final float PUSH_OFFSET_Z = -2.0f;

    private ALight directionalLight;
    private ALight fillLight;

    /**
     * Root of the parsed part tree for the main model. createScene needs it, and findSubModel
     * searches it for sub-models.
     */
    private Part mainModelDescriptor;
    private String mainModelName;

    Activity activity;
    String modelId;

    /**
     * Set from outside and read once by onDrawFrame, which applies yaw and pitch to the current
     * model and then resets them to zero.
     */
    public float yawDelta;

    public float pitchDelta;

    public float rollDelta;

    /**
     * Converts LDraw units to scene units before the per-model partScale is applied.
     */
    public final static float LDU_SCALE = 0.007f;
    /**
     * Factor applied to the DIR direction vector in parseSteps.
     */
    public final static float HALF_SPACING = (1.0f / 2);

    /**
     * Model whose steps are being shown. Null until createScene runs, and every step method
     * returns early or a default while it is null.
     */
    PartModel currentModel;

    /**
     * Main model first, then each sub-model that createScene could resolve. Sub-models come from a
     * HashMap, so their order is unspecified.
     */
    private List<PartModel> models = new ArrayList<PartModel>();
    /**
     * Parents of the current model, innermost on top. Its size is the nesting depth used in the
     * push offset.
     */
    Stack<PartModel> modelStack = new Stack<PartModel>();

    public final static float ORIGIN = 0.0f;

    public final static float OVERLAP_SCALE = 0.5f;

    /**
     * Timestamp of the previous frame, used to turn nanoTime differences into tween time.
     */
    private long lastFrameNanos = System.nanoTime();
    public final static float CAMERA_DISTANCE = 2.3f;

    /**
     * Bounds for the zoom clamp in onDrawFrame. They are checked on the x component only.
     */
    public final static float MAX_SCALE = 2.5f;
    public final static float MIN_SCALE = 0.25f;

    private final TweenManager tweenManager = new TweenManager();

    /**
     * Archive opened in loadModelData. openNamedStream reads any file that is not a multi-part
     * entry from it.
     */
    private PartPackLoader modelArchive = null;

    /**
     * Multiplicative zoom for the next frame. onDrawFrame applies it and sets it back to 1.
     */
    public float zoomFactor = 1.0f;

    public PartsRenderer(Activity activity, String modelId) {
        super(activity);
        this.activity = activity;
        // Requests 60 frames per second from the Rajawali renderer.
        setFrameRate(60);
        this.modelId = modelId;
    }

    /**
     * True while a push or pop of a model is queued. goToStepAnimated uses it to decide whether
     * the current scale can be saved as showScale.
     */
    boolean animating = false;

    /**
     * Pending tweens, sorted by AnimationComparator. Both goToStepAnimated and onDrawFrame lock on
     * this list.
     */
    List<Animation> animationQueue = new ArrayList<Animation>();

    @Override
    protected void initScene() {
        long start = System.currentTimeMillis();
        // Push and pop tweens drive x, y, z and scale together, so the engine's limit on combined
        // attributes is raised to four.
        Tween.setCombinedAttributesLimit(4);
        try {
            Log.i(TAG, "begin loadParts()");
            // The order matters: createScene needs the descriptor from loadModelData, and
            // loadAllSteps needs the models list filled by createScene.
            loadModelData();
            long loadTime = System.currentTimeMillis() - start - 0;
            Log.i(TAG, String.format("[initScene]loadParts used time: %f s", loadTime / 1000.0f));
            createScene();
            long createTime = System.currentTimeMillis() - start - loadTime;
            Log.i(TAG, String.format("[initScene]createModel used time: %f s", createTime / 1000.0f));

            // A step-parsing failure is logged but not fatal. The model still shows, and meshes
            // left without a PartStep are skipped by goToStepAnimated.
            try {
                loadAllSteps();
            } catch (Exception e) {
                Log.i(TAG, "Load steps failed.");
                e.printStackTrace();
            }
            Log.i(TAG, String.format("[initScene]loadSteps used time: %f s", (System.currentTimeMillis() - start - createTime) / 1000.0f));
        } catch (OutOfMemoryError e) {
            // no memory
            ToastUtils.showToast(activity, R.string.error_out_of_memory);
            // On out of memory or any other load error, a toast is shown and the activity is
            // closed on the UI thread. goToStep is never reached.
            activity.runOnUiThread(new FinishActivityRunnable(this));
            return;
        } catch (Exception e) {
            Log.i(TAG, String.valueOf(e.getMessage()));
            ToastUtils.showToast(activity, R.string.error_loading_model);
            activity.runOnUiThread(new FinishActivityRunnable(this));
            return;
        }

        Log.i(TAG, String.format("Loading model finished, used TOTAL time: %f s", (System.currentTimeMillis() - start) / 1000.0f));

        // Accessors must be registered before goToStep queues tweens on PartMesh or plain
        // BaseObject3D targets.
        Tween.registerAccessor(PartMesh.class, new PartTweenAccessor());
        Tween.registerAccessor(BaseObject3D.class, new PartTweenAccessor());

        // Step 0 with ACTION_POP places every part hidden at its offset start and queues a fast
        // move for each, so the model assembles once on open.
        goToStep(0, ACTION_POP);
    }

    /**
     * Parses steps for every model in list order. The first exception stops the loop, so later
     * models keep no steps.
     */
    private void loadAllSteps() throws Exception {
        for (PartModel m : models) {
            parseSteps(m);
        }
    }

    /**
     * A negative override tells createScaledPartModel to derive the scale from the model's own
     * extent.
     */
    private PartModel createPartModel(Part part) {
        return createScaledPartModel(part, -1.0f);
    }

    /**
     * Builds one PartMesh per direct sub-part and measures the bounding box of all their primitive
     * vertices. It then rebuilds each mesh centred on the box and scaled by partScale, and parents
     * them all under a single BaseObject3D. Sub-models pass the main model's partScale so that
     * they render at the same size as the main model.
     */
    private PartModel createScaledPartModel(Part part, float overridePartScale) {
        Log.i(TAG, "createPartModel: " + part.fileName);
        PartModel model = new PartModel();
        model.name = part.fileName;
        model.parts = new ArrayList<PartMesh>();

        model.renderObject = new BaseObject3D();

        // -- part
        PartMesh pMesh = null;

        List<PartMesh> transparentPartMeshes = new ArrayList<PartMesh>();

        long t1 = System.currentTimeMillis();
        long initTime = 0;

        // Bounds start at ±1000. With no primitives at all, each extent stays at −2000, so ml
        // becomes about 3464 and partScale about 0.000375.
        final float MAX_VERTEX = 1000f;

        float maxX = -MAX_VERTEX;
        float maxY = -MAX_VERTEX;
        float maxZ = -MAX_VERTEX;
        float minX = MAX_VERTEX;
        float minY = MAX_VERTEX;
        float minZ = MAX_VERTEX;

        for (int i = 0; i < part.subParts.size(); i++) {
            Part sub = part.subParts.get(i);
            pMesh = new PartMesh(sub, null);
            // The sub part index is the mesh's index in part.subParts, and it keeps that index
            // after transparent meshes are moved to the end. parseSteps uses it to index the steps
            // list, and AnimationComparator uses it to order parts.
            pMesh.setSubPartIndex(i);

            // Sub-parts flagged transformed are blended with source alpha and drawn double-sided
            // without depth writes, so they don't hide what is behind them. They are held back
            // here and appended after all opaque meshes.
            if (sub.transformed) {
                pMesh.setBlendingEnabled(true);
                pMesh.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                pMesh.setDoubleSided(true);
                pMesh.setDepthMaskEnabled(false);
                transparentPartMeshes.add(pMesh);
            } else {
                model.parts.add(pMesh);
            }

            // -- caculate extent and center
            for (int j = 0; j < pMesh.parts.size(); j++) {
                RenderPrimitive p = pMesh.parts.get(j);

                // Only vertex0 to vertex2 are read for triangles. Quads add vertex3 below.
                maxX = Math.max(p.vertex0.x, maxX);
                maxY = Math.max(p.vertex0.y, maxY);
                maxZ = Math.max(p.vertex0.z, maxZ);
                minX = Math.min(p.vertex0.x, minX);
                minY = Math.min(p.vertex0.y, minY);
                minZ = Math.min(p.vertex0.z, minZ);

                maxX = Math.max(p.vertex1.x, maxX);
                maxY = Math.max(p.vertex1.y, maxY);
                maxZ = Math.max(p.vertex1.z, maxZ);
                minX = Math.min(p.vertex1.x, minX);
                minY = Math.min(p.vertex1.y, minY);
                minZ = Math.min(p.vertex1.z, minZ);

                maxX = Math.max(p.vertex2.x, maxX);
                maxY = Math.max(p.vertex2.y, maxY);
                maxZ = Math.max(p.vertex2.z, maxZ);
                minX = Math.min(p.vertex2.x, minX);
                minY = Math.min(p.vertex2.y, minY);
                minZ = Math.min(p.vertex2.z, minZ);

                // quads carry a fourth vertex
                if (p.type == RenderPrimitive.TYPE_QUAD) {
                    maxX = Math.max(p.vertex3.x, maxX);
                    maxY = Math.max(p.vertex3.y, maxY);
                    maxZ = Math.max(p.vertex3.z, maxZ);
                    minX = Math.min(p.vertex3.x, minX);
                    minY = Math.min(p.vertex3.y, minY);
                    minZ = Math.min(p.vertex3.z, minZ);

                }
            }

        }

        // Transparent meshes go last in model.parts, so they are added as children after the
        // opaque ones. Their subPartIndex still refers to the original order.
        model.parts.addAll(transparentPartMeshes);

        initTime = System.currentTimeMillis() - t1;
        Log.i(TAG, String.format("Part init execute finished. used time: %f s", initTime / 1000.0f));

        // compute overall (centered) view transform
        float xl = maxX - minX;
        float yl = maxY - minY;
        float zl = maxZ - minZ;
        // ml is the length of the box diagonal. For example, extents of 3, 4 and 12 give ml = 13.
        float ml = (float) Math.sqrt(xl * xl + yl * yl + zl * zl);

        model.maxExtent = ml;

        if (overridePartScale > 0) {
            model.partScale = overridePartScale;
        } else {
            // The model is fitted so that its diagonal becomes 1.3 scene units: ml = 13 gives
            // partScale = 0.1. A zero-size box, such as a single point, falls back to a scale of 1
            // instead of dividing by zero.
            model.partScale = (ml < 1e-8) ? 1.0f : 1.3f / ml;
        }

        // The negated box centre moves the model onto the origin. For example, maxX 10 and minX −2
        // give xOffset −4.
        float xOffset = -(maxX + minX) / 2;
        float yOffset = -(maxY + minY) / 2;
        float zOffset = -(maxZ + minZ) / 2;

        Log.i(TAG, String.format("Length X: %f, Y: %f, Z: %f  Max: %f", xl, yl, zl, ml));

        Log.i(TAG, String.format("MaxX: %f, MinX: %f", maxX, minX));
        Log.i(TAG, String.format("MaxY: %f, MinY: %f", maxY, minY));
        Log.i(TAG, String.format("MaxZ: %f, MinZ: %f", maxZ, minZ));
        Log.i(TAG, String.format("Offset: %f, %f, %f Length: %f  Scale: %f", xOffset, yOffset, zOffset, ml, model.partScale));

        for (int i = 0; i < model.parts.size(); i++) {
            PartMesh m = model.parts.get(i);

            // The primitives are consumed here and then cleared, so the bounding loop above has to
            // read pMesh.parts before this point.
            m.rebuildGeometry(xOffset, yOffset, zOffset, model.partScale);
            m.clearParts();

            m.setPosition(ORIGIN, ORIGIN, ORIGIN);
            DiffuseMaterial dm = new DiffuseMaterial();
            dm.setUseColor(true);
            m.setMaterial(dm);
            model.renderObject.addChild(m);
        }

        Log.i(TAG, String.format("Model setData() execute finished. used time: %f s", (System.currentTimeMillis() - t1 - initTime) / 1000.0f));
        model.renderObject.addLight(directionalLight);
        // Every model starts with the same tilted view of −15 and 45 degrees.
        model.renderObject.setRotation(-15, 45, 0);
        Log.i(TAG, "Set light and rotation");

        return model;
    }

    /**
     * Depth-first search by case-insensitive file name. It returns the parent itself on a match,
     * and otherwise the first match found among children whose names end in .ldr. It only descends
     * into parents of type TYPE_SUBFILE, and returns null when nothing matches.
     */
    private Part findSubModel(Part parent, String filename) {
        Part subPart;
        if (parent.fileName.equalsIgnoreCase(filename)) {
            subPart = parent;
        } else {
            if (parent.type == Part.TYPE_SUBFILE) {
                for (Part part : parent.subParts) {
                    if (FileNames.getExtension(part.fileName).equalsIgnoreCase("ldr")) {
                        subPart = findSubModel(part, filename);
                        if (subPart != null)
                            return subPart;
                    }
                }
            }
            subPart = null;
        }
        return subPart;
    }

    private void createScene() {
        Log.i(TAG, ">> createModel()");

        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ LIGHTING
        directionalLight = new DirectionalLight(0f, 0.5f, 2.3f);
        // The light shares the camera's position. Each model's renderObject adds it in
        // createScaledPartModel, so it must exist before any model is built.
        directionalLight.setPower(1.2f);

        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Camera
        mCamera.setPosition(0f, 0.5f, 2.3f);
        mCamera.setLookAt(0, 0, 0);

        // -- Add a background plane
        Log.i(TAG, "== Add Background plane");
        // A 12 by 12 textured plane set back to z = −5 serves as the backdrop behind every model.
        Plane plane = new Plane(12f, 12f, 1, 1);
        SimpleMaterial plMaterial = new SimpleMaterial();
        plane.setMaterial(plMaterial);
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_blue);
        plane.addTexture(mTextureManager.addTexture(bmp));
        plane.setZ(-5);
        plane.setRotX(10);
        addChild(plane);

        Log.i(TAG, "== load main model");
        long mainModelLoadTime = System.currentTimeMillis();
        // The main model gets its own fitted scale and becomes the first current model.
        PartModel model = createPartModel(mainModelDescriptor);
        models.add(model);
        currentModel = model;
        long mainModelUsedTime = System.currentTimeMillis() - mainModelLoadTime;
        Log.i(TAG, String.format("LOAD MAIN MODEL used time: %f s", mainModelUsedTime / 1000.0f));
        Log.i(TAG, "== add main model");
        addChild(model.renderObject);

        // subModelStreams is only filled for multi-part files, so single-file models skip this
        // block.
        if (subModelStreams.size() > 0) {
            for (Map.Entry<String, ByteArrayInputStream> subModelEntry : subModelStreams.entrySet()) {
                String subModelName = subModelEntry.getKey();
                // The main entry is also in subModelStreams, and it is skipped so that it isn't
                // built twice.
                if (subModelName.equalsIgnoreCase(mainModelName))
                    continue;
                Log.i(TAG, "== load sub model: " + subModelName);
                long subModelLoadTime = System.currentTimeMillis();
                Part subModelPart = findSubModel(mainModelDescriptor, subModelName);
                if (subModelPart != null) {
                    // Sub-models are created hidden and reuse the main model's partScale. They
                    // become visible only when goToStepAnimated switches into them.
                    PartModel subModel = createScaledPartModel(subModelPart, currentModel.partScale);
                    models.add(subModel);
                    subModel.renderObject.setVisible(false);
                    addChild(subModel.renderObject); // every sub part model has a BaseObject3D
                } else {
                    Log.i(TAG, "Loading model failed: " + subModelName);
                }

                long subModelUsedTime = System.currentTimeMillis() - subModelLoadTime;
                Log.i(TAG, String.format("LOAD SUB MODEL used time: %f s", subModelUsedTime / 1000.0f));
            }
        }
    }

    /**
     * Looks up the model record, opens its data, and loads the archive. It then resolves the main
     * .ldr entry, splitting it into named sub-model streams when it is multi-part. Missing data at
     * any stage throws an IOException, which initScene turns into an error toast.
     */
    private void loadModelData() throws Exception {
        Model dbModel = ModelDao.getModelDetailByFilename(getContext(), modelId);
        if (dbModel == null) {
            throw new IOException("model record not found");
        }
        InputStream inputStream = Model.openStream(dbModel, mContext);
        if (inputStream == null) {
            throw new IOException("model data file not found");
        }
        Log.i(TAG, "Load model data successful: " + modelId);

        modelArchive = new PartPackLoader();
        modelArchive.loadPack(inputStream);
        // The main entry name is the model id's base name with .ldr appended. For multi-part files
        // it is replaced below by the first entry's name.
        mainModelName = FileNames.getBaseName(modelId) + ".ldr";

        InputStream modelInputStream = modelArchive.openEntry(mainModelName);
        if (modelInputStream == null) {
            Log.i(TAG, "load model stream failed, can not load majorModelFilename: " + mainModelName);
            throw new IOException("load model stream failed");
        }

        // The detection check consumes the stream, so it is closed and the entry is opened again
        // for the full parse.
        if (MultiPartParser.isMultiPart(modelInputStream)) {
            modelInputStream.close();
            List<MultiPartParser.Entry> entries = MultiPartParser.parse(modelArchive.openEntry(mainModelName));
            if (entries.size() == 0)
                return;

            // Entries are keyed in lower case, which lets openNamedStream and parseSteps match
            // names case-insensitively.
            mainModelName = entries.get(0).name;
            for (MultiPartParser.Entry entry : entries) {
                subModelStreams.put(entry.name.toLowerCase(), entry.stream);
            }
        }
        mainModelDescriptor = loadModelDescriptor(mainModelName);
    }

    /**
     * Wraps the loaded sub-parts in a synthetic root Part of type TYPE_SUBFILE with an identity
     * transform. findSubModel only descends into parents of that type.
     */
    public Part loadModelDescriptor(String modelFileName) throws Exception {
        Log.i(TAG, "Loading model: " + modelFileName);
        PartLoader partLoader = PartLoader.getInstance();
        // The loader is a shared instance, so its source is set to this renderer before loading.
        // File reads then go through openNamedStream.
        partLoader.setSource(this);
        Part modelPart = new Part();
        modelPart.type = Part.TYPE_SUBFILE;
        modelPart.setIdentity();
        modelPart.fileName = modelFileName;
        modelPart.color = 1;
        modelPart.subParts = partLoader.loadParts(modelFileName, false);
        return modelPart;
    }

    /**
     * Re-reads the model's LDraw file line by line. Each type-1 line becomes one PartStep, a STEP
     * meta line starts a new step number, and a DIR meta line sets the start offset for the next
     * part. Steps are matched to meshes by position, so the i-th type-1 line must correspond to
     * part.subParts index i.
     */
    private void parseSteps(PartModel model) throws Exception {
        List<PartStep> steps = new ArrayList<PartStep>();

        String fileName = model.name;
        Log.i(TAG, "Loading steps: " + fileName);

        // For a sub-model, this returns the shared ByteArrayInputStream after resetting it, so a
        // file already read by the part loader can be read again.
        BufferedReader reader = new BufferedReader(new InputStreamReader(openNamedStream(fileName)));

        Pattern pattern = Pattern.compile(" +");
        String line;
        Number3D transformedCenter = new Number3D();
        boolean showTransform = false;
        int stepPartCount = 0;
        // currentStep starts at 1 and ends as stepCount. For example, parts, STEP, parts, STEP
        // gives steps 1 and 2 their parts and leaves stepCount at 3.
        int currentStep = 1; // assume first step is 1
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.equals(""))
                continue;

            String[] fields = pattern.split(line);
            // A first token that is not an integer throws NumberFormatException. The exception
            // leaves parseSteps and is caught in initScene.
            int lineType = Integer.parseInt(fields[0]);
            switch (lineType) {
            case Part.TYPE_SUBFILE:
                // A type-1 line has the colour at field 1, the translation at fields 2 to 4, the
                // 3x3 matrix at fields 5 to 13 and the file name at field 14. A shorter line
                // throws here.
                String name = fields[14];
                float[] m = new float[12];
                for (int i = 0; i < 12; i++) {
                    m[i] = Float.parseFloat(fields[i + 2]);
                }
                // The translation is scaled like the geometry, and y and z are negated. For
                // example, (20, −24, 0) with partScale 0.5 gives x = 0.07, y = 0.084 and z = −0.0.
                float x = m[0] * LDU_SCALE * model.partScale;
                float y = -m[1] * LDU_SCALE * model.partScale;
                float z = -m[2] * LDU_SCALE * model.partScale;

                Number3D position = null;

                // A preceding DIR line overrides the computed start offset for exactly one part.
                if (showTransform) {
                    position = new Number3D(transformedCenter);
                    showTransform = false;
                } else {
                    Matrix4 transform = new Matrix4(m[3], m[4], m[5], 0, // 0
                            m[6], m[7], m[8], 0, // 0
                            m[9], m[10], m[11], 0, // 0
                            0, 0, 0, 1);

                    // Without DIR, the start offset is the part's rotation applied to (0, 0.5, 0).
                    // An identity rotation gives (0, 0.5, 0).
                    Number3D center = new Number3D(0, 0.5f, 0);

                    position = transform.multiply(center);
                }

                int partId = -1;

                // ---- Find part ID
                if (FileNames.getExtension(name).equalsIgnoreCase("dat")) {
                    // A part id is resolved only for .dat parts with a known design id and a
                    // matching colour record. Otherwise it stays −1.
                    final int designId = PartIdLookup.lookupDesignId(name);

                    if (designId != -1) {
                        int color = Integer.parseInt(fields[1]);
                        com.melribex.lego.entity.Part partRecord = PartDao.getPartByDesignAndColor(getContext(), designId, color);

                        if (partRecord != null) {
                            partId = partRecord.getPartId();
                        } else {
                            Log.i(TAG, "Part ID not found: " + name + " color: " + color);
                        }
                    }
                } else {
                    // -2 marks a sub model reference
                    partId = subModelStreams.containsKey(name.toLowerCase()) ? -2 : -1;
                }

                // Both the start-offset vector (with x negated) and the scaled resting translation
                // are handed to PartStep.
                PartStep step = new PartStep(name, partId, currentStep, -position.x, position.y, position.z, x, y, z);

                steps.add(step);
                stepPartCount++;

                break;
            case Part.TYPE_META:
                // An empty step, such as two STEP lines with no parts between them, does not
                // advance the counter.
                if (fields.length >= 2 && fields[1].equalsIgnoreCase("STEP")) {
                    if (stepPartCount > 0) {
                        currentStep++;
                        stepPartCount = 0;
                    }
                }
                // The direction letters reset the offset and set one axis each: F/B set z, L/R set
                // x and U/D set y to ±1.
                if (fields.length >= 3 && fields[1].equalsIgnoreCase("DIR")) {
                    transformedCenter.setAll(0, 0, 0);
                    final String dir = fields[2].toUpperCase();
                    for (int i = 0; i < dir.length(); i++) {
                        char ch = dir.charAt(i);
                        switch (ch) {
                        case 'F':
                            transformedCenter.z = 1;
                            break;
                        case 'B':
                            transformedCenter.z = -1;
                            break;
                        case 'L':
                            Log.i(TAG, "Direction: " + ch);
                            transformedCenter.x = 1;
                            break;
                        case 'R':
                            transformedCenter.x = -1;
                            break;
                        case 'U':
                            transformedCenter.y = 1;
                            break;
                        case 'D':
                            transformedCenter.y = -1;
                            break;
                        }
                        // The halving runs after every letter. A single letter gives 0.5, while
                        // "FL" gives z = 0.25 and x = 0.5.
                        transformedCenter.multiply(HALF_SPACING);
                    }
                    showTransform = true;
                }
                break;
            default:
                break;
            }
        }

        reader.close();

        model.steps = steps;
        // Setting stepCount here bounds the targetStep values that goToStepAnimated accepts for
        // this model.
        model.stepCount = currentStep;

        // attach step info to each mesh by its index
        for (PartMesh part : model.parts) {
            // Meshes with an index beyond the steps list get no PartStep and are skipped when
            // stepping.
            if (part.getSubPartIndex() < steps.size())
                part.setStep(steps.get(part.getSubPartIndex()));
        }
    }

    /**
     * Runs per frame after the base render. It advances tweens, starts the next queued animation
     * when none is running, and applies the pending rotation and zoom to the current model.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        super.onDrawFrame(glUnused);
        /*
         * Initialize and Animate
         */

        if (currentModel == null)
            return;

        // Get delta nanos
        long nanos = System.nanoTime();
        // Converts nanoseconds to seconds. For example, 16,666,667 ns gives about 0.0167 s.
        double interval = (nanos - lastFrameNanos) / 1000000000f;
        tweenManager.update((float) interval);
        lastFrameNanos = nanos;

        synchronized (animationQueue) {
            // Only one animation is started per frame, and only when no tween is running. The
            // sorted queue therefore plays strictly one after another.
            if (tweenManager.getRunningTweensCount() == 0 && animationQueue.size() > 0) {
                Animation animation = animationQueue.get(0);
                animationQueue.remove(0);

                BaseObject3D targetObject = animation.target;
                // goToStepAnimated leaves moving parts hidden at their start offset, so they
                // appear only when their own tween begins.
                targetObject.setVisible(true);
                switch (animation.type) {
                case Animation.TYPE_PUSH:
                    ShowViewOnCompleteCallback showViewCallback = new ShowViewOnCompleteCallback(this);
                    // TYPE_POSITION_SCALE moves the model and scales it together. The callback runs
                    // when the tween ends.
                    Tween.to(targetObject, PartTweenAccessor.TYPE_POSITION_SCALE, animation.duration).target(animation.targetX, animation.targetY, animation.targetZ, animation.scale)
                            .ease(Cubic.INOUT).setCallback(showViewCallback).setCallbackTriggers(TweenCallback.END).start(tweenManager);
                    break;
                case Animation.TYPE_POP:
                    ShowViewOnCompleteCallback popCallback = new ShowViewOnCompleteCallback(this);
                    // A pop tween returns the parent to its target position and showScale, and its
                    // callback fires on completion just as for push.
                    Tween.to(targetObject, PartTweenAccessor.TYPE_POSITION_SCALE, animation.duration).target(animation.targetX, animation.targetY, animation.targetZ, animation.scale)
                            .ease(Cubic.INOUT).setCallback(popCallback).setCallbackTriggers(TweenCallback.END).start(tweenManager);
                    break;
                default:
                    // A move tweens a mesh from its current spot to the resting coordinates stored
                    // in its PartStep. The Animation's own x, y and z are not used.
                    if (targetObject instanceof PartMesh) {
                        PartStep step = ((PartMesh) targetObject).getStep();
                        // animate the positioning
                        Tween.to(targetObject, PartTweenAccessor.TYPE_POSITION, animation.duration).target(step.getX(), step.getY(), step.getZ()).ease(Cubic.INOUT)
                                .start(tweenManager);
                    }
                    break;
                }
            }
        }

        // add delta yaw and pitch
        Quaternion q = new Quaternion();
        // The yaw and pitch accumulated since the last frame are applied as rotations about Y and
        // then X.
        Quaternion newOrientation = currentModel.renderObject.getOrientation();
        newOrientation.multiply(q.fromAngleAxis(-yawDelta, Number3D.Axis.Y));
        newOrientation.multiply(q.fromAngleAxis(-pitchDelta, Number3D.Axis.X));

        currentModel.renderObject.setOrientation(newOrientation);

        // The scale is multiplied by zoomFactor and clamped by its x component. For example, 2.0
        // times 1.5 gives 3.0, which is clamped to 2.5.
        Number3D modelScale = currentModel.renderObject.getScale();
        modelScale.multiply(zoomFactor);
        if (modelScale.x > MAX_SCALE)
            modelScale.setAll(MAX_SCALE, MAX_SCALE, MAX_SCALE);
        if (modelScale.x < MIN_SCALE)
            modelScale.setAll(MIN_SCALE, MIN_SCALE, MIN_SCALE);

        currentModel.renderObject.setScale(modelScale);
        // Resetting here makes each input delta apply once.
        yawDelta = 0;
        pitchDelta = 0;
        zoomFactor = 1.0f;

    }

    /**
     * Same as goToStepAnimated with animation on.
     */
    public void goToStep(int targetStep, int type) {
        goToStepAnimated(targetStep, type, true);
    }

    /**
     * Moves the current model to targetStep, or pushes into or pops out of a sub-model. Parts
     * before the target are shown at rest, the target's parts are queued to fly in from their
     * offsets, and later parts are hidden. With animated false, every part is snapped into place
     * at once.
     */
    public void goToStepAnimated(int targetStep, int type, boolean animated) {
        Log.i(TAG, "step: " + targetStep + " StepAction: " + type);

        if (currentModel == null)
            return;

        // Holds the same lock that onDrawFrame takes before reading the queue.
        synchronized (animationQueue) {

            // The on-screen scale is saved only when no push or pop is running, since during one
            // it would be a mid-tween value.
            if (!animating) {
                currentModel.showScale = currentModel.renderObject.getScaleX();
            } else {
                if (!currentModel.renderObject.isVisible()) {
                    currentModel.renderObject.setVisible(true);
                }
            }

            // Pending and running tweens are dropped. The loop below snaps visible models back to
            // their resting offsets and scales.
            tweenManager.killAll();
            animating = false;

            animationQueue.clear();

            // Past the last step, a nested model returns to its parent, which is queued to animate
            // back to the origin at its saved scale. A top-level model is clamped to its last step
            // instead.
            if (targetStep > currentModel.stepCount) {
                if (modelStack.size() > 0) {
                    currentModel.renderObject.setVisible(false);
                    currentModel.parentModel = null;
                    currentModel = modelStack.pop();
                    Log.i(TAG, "pop up father model: " + currentModel.name);
                    Log.i(TAG, "showScale: " + currentModel.showScale);
                    currentModel.offsetX = 0; // reset offsets
                    currentModel.offsetY = 0; // reset offsets
                    currentModel.offsetZ = 0; // reset offsets
                    currentModel.hiddenAsChild = false;

                    animationQueue.add(new Animation(currentModel.renderObject, Animation.TYPE_POP, 0, 0, 0, MEDIUM_DURATION, currentModel.showScale));
                    animating = true;
                    return;
                }
                // reach the end
                targetStep = currentModel.stepCount;
            }

            // Going below step 1 also pops to the parent. ACTION_POP is exempt, which lets step 0
            // run its assembly on the main model.
            if (type != ACTION_POP && targetStep < 1) {
                if (modelStack.size() > 0) {

                    currentModel.renderObject.setVisible(false);
                    currentModel.parentModel = null;
                    currentModel = modelStack.pop();
                    Log.i(TAG, "pop up father model: " + currentModel.name);
                    Log.i(TAG, "showScale: " + currentModel.showScale);
                    currentModel.offsetX = 0; // reset offsets
                    currentModel.offsetY = 0; // reset offsets
                    currentModel.offsetZ = 0; // reset offsets
                    currentModel.hiddenAsChild = false;

                    animationQueue.add(new Animation(currentModel.renderObject, Animation.TYPE_POP, 0, 0, 0, MEDIUM_DURATION, currentModel.showScale));
                    animating = true;
                    return;
                }
            }

            currentModel.currentStep = targetStep;

            // Undoes any half-finished tween left by killAll: visible models jump to their parking
            // offset or origin, at the hidden scale or their showScale.
            for (PartModel m : models) {
                if (m.renderObject.isVisible()) {
                    m.renderObject.setX(m.offsetX);
                    m.renderObject.setY(m.offsetY);
                    m.renderObject.setZ(m.offsetZ);
                    if (m.hiddenAsChild) {
                        m.renderObject.setScale(HIDDEN_SCALE);
                    } else {
                        m.renderObject.setScale(m.showScale);
                    }
                }
            }

            // The animated branch queues a move for every part of the target step and for all
            // parts at step 0.
            for (PartMesh part : currentModel.parts) {
                // hide then appear, or keep
                PartStep stepInfo = part.getStep();
                if (stepInfo == null) {
                    Log.i(TAG, "Step info is NULL");
                    continue;
                }

                if (animated) {
                    // At step 0, each part is hidden at its start offset and queued with the fast
                    // duration, so the whole model assembles in index order.
                    if (targetStep == 0) {
                        float x = stepInfo.getX() + stepInfo.getOffsetX();
                        float y = stepInfo.getY() + stepInfo.getOffsetY();
                        float z = stepInfo.getZ();
                        float finalZ = z + stepInfo.getOffsetZ();
                        part.setPosition(x, y, finalZ);
                        part.setVisible(false);

                        animationQueue.add(new Animation(part, FAST_DURATION, currentModel.showScale));
                        continue;
                    }
                    if (stepInfo.getStep() < targetStep) {
                        part.setPosition(stepInfo.getX(), stepInfo.getY(), stepInfo.getZ());
                        part.setVisible(true);
                    } else if (stepInfo.getStep() == targetStep) {
                        // -2 marks a sub model reference
                        if (stepInfo.getPartId() == -2) {
                            part.setVisible(false);
                            // After a pop, the sub-model reference flies in as a single part
                            // instead of reopening the sub-model.
                            if (type == ACTION_POP) {
                                // just move as normal part
                                float x = stepInfo.getX() + stepInfo.getOffsetX();
                                float y = stepInfo.getY() + stepInfo.getOffsetY();
                                float z = stepInfo.getZ();
                                float finalZ = z + stepInfo.getOffsetZ();
                                part.setPosition(x, y, finalZ);

                                animationQueue.add(new Animation(part, MEDIUM_DURATION, currentModel.showScale));
                                continue;
                            }

                            // switch to sub model view
                            String dataModelName = stepInfo.getFileName();

                            // Switching saves the parent's current scale as its showScale and
                            // parks the parent. The parent is pushed, and the matching sub-model
                            // becomes current at step 0 with the parent's saved scale.
                            for (PartModel m : models) {
                                if (m.name.equalsIgnoreCase(dataModelName)) {
                                    BaseObject3D prevModel = currentModel.renderObject;

                                    // target is the child part, take its saved showScale
                                    m.showScale = currentModel.showScale;
                                    // The first push parks at x = −1.0, and the second, with one
                                    // model already stacked, parks at −0.5.
                                    float targetX = PUSH_OFFSET_X + 0.5f * modelStack.size();
                                    currentModel.offsetX = targetX;
                                    currentModel.offsetY = PUSH_OFFSET_Y;
                                    currentModel.offsetZ = PUSH_OFFSET_Z;
                                    currentModel.hiddenAsChild = true;
                                    currentModel.showScale = currentModel.renderObject.getScaleX();
                                    m.parentModel = currentModel;
                                    modelStack.push(currentModel);
                                    Log.i(TAG, "push model: " + currentModel.name);
                                    Log.i(TAG, "showScale: " + currentModel.showScale);
                                    currentModel = m;
                                    currentModel.currentStep = 0;
                                    currentModel.showScale = currentModel.parentModel.showScale;

                                    // Only the push of the parent is queued here, and the
                                    // comparator sorts it ahead of any moves.
                                    animationQueue.add(new Animation(prevModel, Animation.TYPE_PUSH, targetX, PUSH_OFFSET_Y, PUSH_OFFSET_Z, MEDIUM_DURATION, HIDDEN_SCALE));

                                    animating = true;
                                }
                            }
                            continue;
                        }

                        // The part starts hidden at resting position plus offset and moves to rest
                        // when its queued animation runs.
                        float x = stepInfo.getX() + stepInfo.getOffsetX();
                        float y = stepInfo.getY() + stepInfo.getOffsetY();
                        float z = stepInfo.getZ();
                        float finalZ = z + stepInfo.getOffsetZ();
                        part.setPosition(x, y, finalZ);
                        part.setVisible(false);

                        animationQueue.add(new Animation(part, MEDIUM_DURATION, currentModel.showScale));
                    } else {
                        part.setVisible(false);
                    }
                } else { // ! animated
                    // Without animation, sub-model references are treated as ordinary parts. Step
                    // 0 shows everything.
                    if (targetStep == 0) {
                        part.setVisible(true);

                        part.setPosition(stepInfo.getX(), stepInfo.getY(), stepInfo.getZ());
                    } else {
                        part.setVisible(stepInfo.getStep() <= targetStep);

                        part.setPosition(stepInfo.getX(), stepInfo.getY(), stepInfo.getZ());
                    }
                }
            }

            // Animations
            Collections.sort(animationQueue, new AnimationComparator());

        }
    }

    /**
     * Ordering for the queue: a push goes first, a pop goes last, and moves go by ascending
     * subPartIndex, which matches the order of the type-1 lines. Null entries sort after non-null
     * ones.
     */
    public static class AnimationComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            return compareAnimations((Animation) lhs, (Animation) rhs);
        }

        /**
         * The push check runs before any others, so any push on the left compares as smaller.
         */
        public int compareAnimations(Animation a1, Animation a2) {
            if (a1 != null) {
                if (a2 == null) {
                    return -1;
                }
                if (a1.type == Animation.TYPE_PUSH) {
                    return -1;
                }
                if (a1.type == Animation.TYPE_POP || a2.type == Animation.TYPE_PUSH) {
                    return 1;
                }
                if (a2.type == Animation.TYPE_POP) {
                    return -1;
                }
                // Only move animations reach this cast, and goToStepAnimated queues moves only for
                // PartMesh targets.
                int index1 = ((PartMesh) a1.target).getSubPartIndex();
                int index2 = ((PartMesh) a2.target).getSubPartIndex();
                if (index1 < index2) {
                    return -1;
                } else if (index1 == index2) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 1;
        }
    }

    /**
     * Every getter returns a default when no model has been created yet.
     */
    public int getCurrentStep() {
        return currentModel != null ? currentModel.currentStep : 0;
    }

    /**
     * Returns the model's own steps list, so callers see later changes to that list.
     */
    public List<PartStep> getCurrentSteps() {
        return currentModel != null ? currentModel.steps : null;
    }

    public int getStepCount() {
        return currentModel != null ? currentModel.stepCount : 0;
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Start : Models

    public static class PartModel {
        String name = null;
        /**
         * Parent of the model's meshes. Visibility, position, scale and orientation are applied to
         * it as a whole.
         */
        BaseObject3D renderObject = null;
        /**
         * Set while this model is shown as a sub-model and cleared when it is popped.
         */
        PartModel parentModel = null;
        List<PartMesh> parts = null;
        List<PartStep> steps = null;
        int stepCount = 0;
        int currentStep = 0;

        /**
         * Factor from LDraw units to scene units. Sub-models copy the main model's value.
         */
        float partScale = 0;
        /**
         * Length of the model's bounding-box diagonal in LDraw units.
         */
        float maxExtent = 0;

        /**
         * Scale to restore when this model is current. It is saved just before a push or when
         * stepping without a running animation.
         */
        float showScale = 1.0f;
        /**
         * True while the model is parked as a parent. goToStepAnimated then keeps it at
         * HIDDEN_SCALE.
         */
        boolean hiddenAsChild = false;
        /**
         * Parking position while hidden as a parent. All three are reset to zero when the model is
         * popped back.
         */
        float offsetX = 0;
        float offsetY = 0;
        float offsetZ = 0;
    }

    /**
     * A queued tween request. For a push or pop, the target, position and scale are used, and a
     * move takes its destination from the mesh's PartStep.
     */
    public static class Animation {
        public final static int TYPE_MOVE = 1;
        public final static int TYPE_PUSH = 2;
        public final static int TYPE_POP = 3;

        BaseObject3D target = null;
        int type;
        float targetX;
        float targetY;
        float targetZ;
        float duration;
        float scale;

        /**
         * Creates a move. Its position fields stay zero because onDrawFrame does not read them.
         */
        public Animation(BaseObject3D target, float mediumDuration, float scale) {
            this(target, TYPE_MOVE, 0, 0, 0, mediumDuration, scale);
        }

        /**
         * The duration is in seconds, despite the parameter name.
         */
        public Animation(BaseObject3D target, int type, float x, float y, float z, float mediumDuration, float scale) {
            this.target = target;
            this.type = type;
            this.targetX = x;
            this.targetY = y;
            this.targetZ = z;
            this.duration = mediumDuration;
            this.scale = scale;
        }
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ End : Models

    private Map<String, ByteArrayInputStream> subModelStreams = new HashMap<String, ByteArrayInputStream>();

    /**
     * PartSource callback. Only non-empty names are logged.
     */
    @Override
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            Log.i(TAG, name);
        }
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Resolves a file for the loader and for parseSteps. Multi-part entries come from memory,
     * matched in lower case, and any other file is read from the archive under its normalised
     * name.
     */
    @Override
    public InputStream openNamedStream(String filename) throws Exception {
        InputStream requestedStream;
        String ln = filename.toLowerCase();
        if (subModelStreams.containsKey(ln)) {
            requestedStream = subModelStreams.get(ln);
            if (requestedStream != null) {
                // The stored stream is reused, so it must be rewound to the start before each
                // reader gets it.
                requestedStream.reset();
            }
        } else {
            requestedStream = modelArchive.openEntry(FileNames.normalizeFileName(filename));
        }
        return requestedStream;
    }

    /**
     * The loader's base stream is the LDraw colour table bundled in the app assets.
     */
    @Override
    public InputStream openStream() throws Exception {
        return mContext.getAssets().open("LDConfig.ldr");
    }

    /**
     * The activity is notified before and after the base surface setup. The context must be a
     * ViewModelActivity, or the cast throws.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ((ViewModelActivity) mContext).onRendererSurfaceCreating();
        super.onSurfaceCreated(gl, config);
        ((ViewModelActivity) mContext).onRendererSurfaceCreated();
    }

    /**
     * True while a sub-model is shown above at least one parked parent.
     */
    public boolean hasParentModel() {
        return modelStack.size() > 0;
    }

}
