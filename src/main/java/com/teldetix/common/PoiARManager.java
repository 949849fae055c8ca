/*
 * Keeps a list of AR point-of-interest markers and draws each one as a textured quad with OpenGL
 * ES 3.0. initTexture2D must run first, on the thread that owns the GL context. It loads the
 * shared panel texture, stores every marker size in CommonAR's shared fields, and builds one
 * vertex buffer and VAO per quad shape; it sets initialized only if all of that succeeds.
 * updateDistanceFromCurrent refreshes each marker's distance and re-sorts the list. drawPoiAR then
 * projects each marker using the current heading, places it vertically by distance level, records
 * its screen rectangle and calls drawPoi. clickPoi hit-tests those rectangles, so it reflects the
 * last drawn frame.
 */
package com.teldetix.common;

import android.app.Activity;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import render.Renderer;
import render.Shader;
import render.TextureHandle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

/*
POI 정보를 AR화면에 표시하기 위해 OpenGL ES 3.0을 이용하여 그리는 클래스
현재 위치로부터의 거리와, AR 카메라의 시작 방위각을 기준으로 화면 좌표를 산출함
*/
public class PoiARManager
{


    //그리고자 하는 POI 들의 배열. 현재위치로 부터의 거리순으로 정렬
    public final ArrayList<PoiAR> poiList = new ArrayList<>();

    //마커들이 그려질 액티비티
    public Activity activity = null;

    //마커를 그리기 위한 쉐이더 프로그램
    public Shader shaderProgram;

    //화면에 처음 그려질때, 서피스뷰의 이니셜라이즈가 필요함
    public boolean initialized = false;
    /**
     * Each VAO name sits in a one-element array because glGenVertexArrays writes its result into
     * an int array; index 0 holds the name used for binding and for deletion.
     */
    public final int[] panelEventVao = new int[] {0};
    public final int[] panelVao = new int[] {0};
    public final int[] iconVao = new int[] {0};

    public TextureHandle spareTexture = null;
    //POI 마커의 패널로 그려질 텍스쳐의 Ptr
    public TextureHandle panelTexture = null;
    /**
     * GL name of the loaded panel texture itself, kept because drawPoi overwrites
     * panelTexture.textureIds[0] with each marker's texture name.
     */
    private int panelTextureId = 0;
    /**
     * Names of the icon, panel and event-panel vertex buffers, in that order, kept so close can
     * delete all three.
     */
    private final int[] vertexBuffers = new int[] {0, 0, 0};

    /**
     * Set only by initTexture2D; drawPoiAR uses its own screenHeight argument instead.
     */
    public int screenHeight = 0;

    public PoiARManager(Activity parent){
        super();
        activity = parent;
    }

    //현재 AR 카메라가 바라보는 방위각
    public float currentDegree = 0;
    /**
     * The heading both rotates the projection view about the y axis and centres the ±90 degree
     * window in isInViewAngle, so changing it moves markers between the two drawing passes.
     */
    public void setCurrentDegree(float degree){
        currentDegree = degree;
    }

    /**
     * Needs a current GL context; with a null activity it returns without changing any state. If
     * an asset read fails, the IOException is logged and initialized stays false, so drawPoiAR
     * draws nothing.
     */
    public void initTexture2D(Renderer render, int screenW, int screenH) {
	
        if(this.activity == null) return;
		
        try{
            screenHeight = screenH;
            panelTexture = TextureHandle.load(render, "poiicons/panel01.png", TextureHandle.WrapMode.REPEAT, TextureHandle.FilterMode.LINEAR);
            panelTextureId = panelTexture.textureIds[0];

            Display display = this.activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dMetrics = new DisplayMetrics();
            display.getMetrics(dMetrics);

            float density  = activity.getResources().getDisplayMetrics().density;

            float dpHeight = dMetrics.heightPixels / density;
            float dpWidth = dMetrics.widthPixels / density;
            Log.d("DP dpHeight", "dpHeight : "+ dpHeight + "  dpWidth : " + dpWidth + "  density : " + density);

            // Scales every dp size by dpWidth/720; for example, a 360 dp wide display gives
            // adjRate 2, which halves each converted size.
            float adjRate = 720 / dpWidth;

            int panelHalfWidthEvent = (int) (CommonAR.dpToPx(this.activity, 360) / adjRate);
            int panelHalfHeightEvent = (int) (CommonAR.dpToPx(this.activity, 330) / adjRate);

            int panelHalfWidth = (int) (CommonAR.dpToPx(this.activity, 300) / adjRate);
            int panelHalfHeight = (int) (CommonAR.dpToPx(this.activity, 100) / adjRate);

            int iconHalfWidth = (int) (CommonAR.dpToPx(this.activity, 100) / adjRate);
            int iconHalfHeight = (int) (CommonAR.dpToPx(this.activity, 100) / adjRate);

            int iconHalfWidthMargin = (int) (CommonAR.dpToPx(this.activity, 20) / adjRate);
            int iconHalfHeightMargin = (int) (CommonAR.dpToPx(this.activity, 20) / adjRate);

            int paintHalfWidthMargin = (int) (CommonAR.dpToPx(this.activity, 60) / adjRate);
            int paintHalfHeightMargin = (int) (CommonAR.dpToPx(this.activity, 60) / adjRate);

            int paintTextHalfWidthMargin = (int) (CommonAR.dpToPx(this.activity, 100) / adjRate);
            int paintTextHalfHeightMargin = (int) (CommonAR.dpToPx(this.activity, 25) / adjRate);

            int iconHalfWidthMarginEvent = (int) (CommonAR.dpToPx(this.activity, 30) / adjRate);
            int iconHalfHeightMarginEvent = (int) (CommonAR.dpToPx(this.activity, 110) / adjRate);

            int eventIconHalfWidth = (int) (CommonAR.dpToPx(this.activity, 300) / adjRate);
            int eventIconHalfHeight = (int) (CommonAR.dpToPx(this.activity, 180) / adjRate);

            int paintIconHalfWidthMarginEvent = (int) (CommonAR.dpToPx(this.activity, 30) / adjRate);
            int paintIconHalfHeightMarginEvent = (int) (CommonAR.dpToPx(this.activity, 30) / adjRate);

            int paintTextHalfWidthMarginEvent = (int) (CommonAR.dpToPx(this.activity, 110) / adjRate);
            int paintTextHalfHeightMarginEvent = (int) (CommonAR.dpToPx(this.activity, 35) / adjRate);

            int TextSize = (int) (CommonAR.dpToPx(this.activity, 24) / adjRate);


            // The *HalfSize values are half of the stored sizes, and drawPoiAR uses them as the
            // distance from a marker's centre to the edges of its rectangle.
            CommonAR.iconSize.set(iconHalfWidth, iconHalfHeight);
            CommonAR.iconHalfSize.set(iconHalfWidth / 2, iconHalfHeight / 2);
            CommonAR.panelSize.set(panelHalfWidth, panelHalfHeight);

            CommonAR.panelEventSize.set(panelHalfWidthEvent, panelHalfHeightEvent);

            CommonAR.panelHalfSize.set(panelHalfWidth / 2, panelHalfHeight / 2);
            CommonAR.panelEventHalfSize.set(panelHalfWidthEvent / 2, panelHalfHeightEvent / 2);

            CommonAR.iconStartPos.set(iconHalfWidthMargin, iconHalfHeightMargin);
            CommonAR.brandIconSize.set(paintHalfWidthMargin, paintHalfHeightMargin);
            CommonAR.textStartPos.set(paintTextHalfWidthMargin, paintTextHalfHeightMargin);

            CommonAR.eventIconSize.set(eventIconHalfWidth, eventIconHalfHeight);
            CommonAR.eventIconStartPos.set(iconHalfWidthMarginEvent, iconHalfHeightMarginEvent);
            CommonAR.iconEventStartPos.set(paintIconHalfWidthMarginEvent, paintIconHalfHeightMarginEvent);
            CommonAR.textEventStartPos.set(paintTextHalfWidthMarginEvent, paintTextHalfHeightMarginEvent);

            CommonAR.textSize = TextSize;
			

            // Dividing the pixel size by the screen size puts each vertex at ±size/screenW in
            // normalized device units, where the screen spans 2; with size 300 and screenW 1080
            // that is ±0.278, a span of 0.556, or 300 pixels, matching the rectangle of width
            // 2×(300/2) that drawPoiAR records.
            float panelW = (float)panelHalfWidthEvent / (float)screenW;
            float panelH = (float)panelHalfHeightEvent / (float)screenH;
            // Corners run bottom-left, bottom-right, top-left, top-right, which is the order
            // GL_TRIANGLE_STRIP needs to turn drawPoi's four vertices into two triangles.
            float verPanelEvent[] = {
                    -panelW,	-panelH,	0.0f,
                    panelW,	-panelH,	0.0f,
                    -panelW,		panelH,	0.0f,
                    panelW,		panelH,	0.0f
            };

            panelW = (float)panelHalfWidth / (float)screenW;
            panelH = (float)panelHalfHeight / (float)screenH;
            float verPanel[] = {
                    -panelW,	-panelH,	0.0f,
                    panelW,	-panelH,	0.0f,
                    -panelW,		panelH,	0.0f,
                    panelW,		panelH,	0.0f
            };

            float iconW = (float)iconHalfWidth / (float)screenW;
            float iconH = (float)iconHalfHeight / (float)screenH;
            float verIcon[] = {
                    -iconW,	-iconH,	0.0f,
                    iconW,	-iconH,	0.0f,
                    -iconW,		iconH,	0.0f,
                    iconW,		iconH,	0.0f
            };

            // glBufferData reads from a direct buffer in native byte order; at 4 bytes per float,
            // 12 floats take 48 bytes, and resetting the position to 0 after put makes the upload
            // start at the first vertex.
            ByteBuffer bb = ByteBuffer.allocateDirect(verIcon.length * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer iconVertexBuffer = bb.asFloatBuffer();
            iconVertexBuffer.put(verIcon);
            bb.position(0);
            iconVertexBuffer.position(0);

            bb = ByteBuffer.allocateDirect(verPanel.length * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer panelVertexBuffer = bb.asFloatBuffer();
            panelVertexBuffer.put(verPanel);
            bb.position(0);
            panelVertexBuffer.position(0);

            bb = ByteBuffer.allocateDirect(verPanelEvent.length * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer eventPanelVertexBuffer = bb.asFloatBuffer();
            eventPanelVertexBuffer.put(verPanelEvent);
            bb.position(0);
            eventPanelVertexBuffer.position(0);


            // Blends by source alpha, so transparent parts of the marker textures let whatever is
            // behind them show through.
            shaderProgram = Shader.create(render, "shaders/triangle2d.vert", "shaders/triangle2d.frag", null).setBlend(Shader.BlendFactor.SRC_ALPHA, Shader.BlendFactor.ONE_MINUS_SRC_ALPHA, Shader.BlendFactor.ONE, Shader.BlendFactor.ZERO);

            int[] vbuff = new int[] {0, 0, 0};
            // The copy into vertexBuffers is what lets close delete these buffers later; the local
            // array is used for the uploads below.
            GLES30.glGenBuffers(3, vbuff, 0);
            System.arraycopy(vbuff, 0, vertexBuffers, 0, 3);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbuff[0]);
            // GL_DYNAMIC_DRAW is only a usage hint; the size is limit() floats times 4 bytes.
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, iconVertexBuffer.limit() * 4, iconVertexBuffer, GLES30.GL_DYNAMIC_DRAW);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbuff[1]);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, panelVertexBuffer.limit() * 4, panelVertexBuffer, GLES30.GL_DYNAMIC_DRAW);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbuff[2]);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, eventPanelVertexBuffer.limit() * 4, eventPanelVertexBuffer, GLES30.GL_DYNAMIC_DRAW);

            //ONLY EVENT
            GLES30.glGenVertexArrays(1, panelEventVao, 0);
            // Binding the buffer while this VAO is bound, then describing attribute 0 as three
            // tightly packed floats at offset 0, records that buffer in the VAO; the other two
            // VAOs repeat the same steps with their own buffers.
            GLES30.glBindVertexArray(panelEventVao[0]);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbuff[2]);

            GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(0);


            //BASIC PANEL
            GLES30.glGenVertexArrays(1, panelVao, 0);
            GLES30.glBindVertexArray(panelVao[0]);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbuff[1]);



            GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(0);

            //POI ICON
            GLES30.glGenVertexArrays(1, iconVao, 0);
            GLES30.glBindVertexArray(iconVao[0]);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbuff[0]);

            GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0);
            GLES30.glEnableVertexAttribArray(0);


            // Reached only after every step above has succeeded; drawPoiAR checks this flag before
            // using the shader or the VAOs.
            initialized = true;
        }catch(IOException e) {
            Log.e("PoiARManager", "Failed to read a required asset file", e);
        }
    }

    //마커들을 참조하기 위한 래퍼함수
    public ArrayList<PoiAR> getPoiARs()
    {
        // Returns the live list rather than a copy, so changes made by callers affect drawing and
        // sort order.
        return poiList;
    }

    //마커들을 삭제하기 위한 함수
    public void clearPoiARs()
    {
        // Lets each marker release its images before the list is emptied.
        for(PoiAR p : poiList)
        {
            p.removeImages();
        }

        poiList.clear();
    }

    //마커를 그리기 위해 사용된 VAO, 쉐이더, 텍스쳐를 해제함
    public void close() {
        // Must run on the GL thread; names still 0 because initTexture2D never ran are ignored by
        // GL delete calls.
        int vertices = panelVao[0];
        GLES30.glDeleteVertexArrays(1, new int[] {vertices}, 0);

        int verticesEvent = panelEventVao[0];
        GLES30.glDeleteVertexArrays(1, new int[] {verticesEvent}, 0);


        int textVertices = iconVao[0];
        GLES30.glDeleteVertexArrays(1, new int[] {textVertices}, 0);

        if(shaderProgram != null) shaderProgram.close();
        GLES30.glDeleteBuffers(3, vertexBuffers, 0);

        if(panelTexture != null) {
            // Puts back the panel texture's own name in place of whichever marker texture drawPoi
            // last wrote, so close acts on the texture loaded in initTexture2D.
            panelTexture.textureIds[0] = panelTextureId;
            panelTexture.close();
        }
    }

    /**
     * Loads the marker's images through the activity before adding it; the new entry stays at the
     * end until the next updateDistanceFromCurrent sorts the list.
     */
    public void addPoiAR(PoiAR poiAR)
    {
        poiAR.setPoiImages(activity);
        poiList.add(poiAR);
    }

    //현재위치와 각각의 POI 마커들과의 거리를 계산
    public void updateDistanceFromCurrent(double lat, double lon)
    {
        //등록된 모든 마커들과의 거리를 계산함
        for(PoiAR poiARs : poiList)
        {
            // Each marker recomputes its own distance from the given latitude and longitude;
            // Collections.sort below then orders the list by PoiAR's natural ordering.
            poiARs.updateDistanceFromCurrent(lat, lon);
        }

        //가까운 마커가 항상 우선할 수 있도록 거리순으로 정렬
        Collections.sort(poiList);

        //거리값을 출력
        Log.d("poiAR: ", "---------------------------------------------");
        for(PoiAR poiARs : poiList)
        {
            Log.d("poiAR: ", poiARs.poiId+") "+poiARs.distanceFromCurrent+", "+poiARs.pointInWorld.x+", "+poiARs.pointInWorld.y +", "+ poiARs.pointInWorld.z +": "+lat+", "+lon);
        }
    }

    //화면에 등록된 마커들을 draw 피킹및 그리는 함수
    public void drawPoiAR(float[] projection, int screenWidth, int screenHeight)
    {

        // Returns early until initTexture2D has succeeded, so no GL object is used before it
        // exists.
        if(!initialized) return;
        //Convert World To Screen
        int viewPort[] = new int[]{0, 0, screenWidth, screenHeight};
        // winXY receives gluProject's window coordinates, with x measured from the left and y from
        // the bottom of the viewport.
        float winXY[] = new float[3];
        float movePos[] = new float[3];

        // Vertical layout grid: with screenHeight 1920, baseDiv_Y is 640, subDiv_Y is 256 and
        // rateInSubDiv is 256/1920 ≈ 0.133, so the projected height is squeezed into one 256-pixel
        // band and each distance level shifts it by a further band.
        int baseDiv_Y = (int) (screenHeight / 3);

        int subDiv_Y = (baseDiv_Y * 2) / 5;
        float rateInSubDiv = (float) subDiv_Y / screenHeight;

        //Poi 화면 좌표를 구하기로 픽킹할 Matrix 를 생성함
        float[] poiViewMatrix = new float[16];
        Matrix.setIdentityM(poiViewMatrix, 0);
        // Rotates the view about the vertical y axis by the current heading; setRotateM replaces
        // the whole matrix.
        Matrix.setRotateM(poiViewMatrix, 0, currentDegree, 0, 1, 0);

        // Parallel lists holding, at the same index, the rectangle of each marker drawn in the
        // second pass and the stacking depth it received.
        ArrayList<Rect> arrayRect = new ArrayList<Rect>();
        ArrayList<Integer> arraryDeep = new ArrayList<Integer>();

        int intersectDeep = 0;
        //시야각 밖에 있는 마커들은 화면 좌우 끝에 아이콘으로 그린다.
        for(PoiAR poiARs : poiList)
        {

            // Azimuth in the x-z plane, with 0 along +z and 90 along +x: a marker on +x has atan2
            // 0, giving (360+90)%360 = 90. The dividend stays between 270 and 630, so the result
            // always lies in [0, 360).
            float deg = (360.0f - ((float)Math.toDegrees(Math.atan2(poiARs.pointInAR.z, poiARs.pointInAR.x)) - 90.0f)) % 360.0f;
            // This first pass handles only markers outside the ±90 degree window; markers at
            // distance level 0 are skipped in both passes.
            if(isInViewAngle(deg)) continue;
            int levelIndex = poiARs.getDistanceLevel();
            if (levelIndex == 0) continue;

            //지도상 정면 벡터 기준으로 좌우를 확인하여 원점 기준으로 화면 1/2 좌표 생성
            GLU.gluProject(poiARs.pointInAR.x, poiARs.pointInAR.y, -poiARs.pointInAR.z,
                    poiViewMatrix, 0,
                    projection, 0,
                    viewPort, 0,
                    winXY, 0	);

            // A marker behind the viewer projects mirrored by the perspective divide. So one that
            // lands in the left half is pinned to the right edge, one in the right half is pinned
            // to the left edge, and one exactly at the centre stays where it is.
            int screen_X = (int)winXY[0];
            //2/1화면을 넘어가면 왼쪽,오른쪽 끝에 그림
            if(screen_X < screenWidth/2)
            {
                winXY[0] = screen_X = screenWidth;
            }
            else if(screenWidth/2 < screen_X)
            {
                winXY[0] = screen_X = 0;
            }

            // clickPoi only accepts markers with isInCam set, so markers outside the view are
            // never clickable.
            poiARs.setIsInCam(false);

            // Flips y to count from the top, matching Rect and touch coordinates.
            int screen_Y = screenHeight - (int) winXY[1];
            // With screenHeight 1920, screen_Y 960 at level 1 gives 960×0.133 + 256×4 = 1152; a
            // distance of 5 then subtracts 5×25 (256/10 in integer division) = 125, leaving 1027.
            // That makes levelPos_Y 893 and movePos[1] = 893/1920×2−1 ≈ −0.07. Higher levels add
            // fewer bands and so sit higher on screen; levels above 3 get no distance offset.
            int screen_Level_Y = (int) (screen_Y * rateInSubDiv) + (subDiv_Y * (5 - levelIndex));

            //원근감 계산을 위한 거리 기반 Offset
            if (levelIndex == 1)
            {
                screen_Level_Y -= (poiARs.getDistanceFromCurrent() * (subDiv_Y/10));
            }
            else if (levelIndex == 2)
            {
                // Levels 2 and 3 subtract the distance beyond 10 and beyond 30 respectively, at
                // subDiv_Y/20 pixels per unit in integer division, so 12 when subDiv_Y is 256.
                screen_Level_Y -= ((poiARs.getDistanceFromCurrent()-10) * (subDiv_Y/20));
            }
            else if (levelIndex == 3)
            {
                screen_Level_Y -= ((poiARs.getDistanceFromCurrent()-30) * (subDiv_Y/20));
            }



            // Converts back to bottom-up y for the normalized position passed to the shader.
            float levelPos_Y = screenHeight - screen_Level_Y;

            // The rectangle is centred on the marker and uses the icon or panel half size
            // according to the marker's current state; clickPoi tests touches against it.
            if(poiARs.getIsIcon() == true)
            {
                int left = screen_X - CommonAR.iconHalfSize.x;
                int top = screen_Level_Y - CommonAR.iconHalfSize.y;
                int right = screen_X + CommonAR.iconHalfSize.x;
                int bottom = screen_Level_Y + CommonAR.iconHalfSize.y;
                poiARs.setRectInScreen(left, top, right, bottom);
            }
            else
            {
                int left = screen_X - CommonAR.panelHalfSize.x;
                int top = screen_Level_Y - CommonAR.panelHalfSize.y;

                int right = screen_X + CommonAR.panelHalfSize.x;
                int bottom = screen_Level_Y + CommonAR.panelHalfSize.y;
                poiARs.setRectInScreen(left, top, right, bottom);
            }
            // Maps window pixels to -1..1, so x = 0 becomes -1 and x = screenWidth becomes 1;
            // every marker in this pass is drawn as an icon at the fixed z of 0.01.
            movePos[0] = winXY[0] / screenWidth * 2 - 1;
            movePos[1] = levelPos_Y / screenHeight * 2 - 1;
            movePos[2] = 0.01f;
            String tempName = "";
            tempName += poiARs.poiId+",0";
            drawPoi(poiARs, true, movePos);
        }

        //시야각 안에 있는 마커들을 가까운 순으로 그리며, 겹치는 마커는 깊이를 달리한다.
        for(PoiAR poiARs : poiList)
        {
            // Second pass: the same azimuth test, now keeping only the markers inside the window,
            // in list order.
            float deg = (360.0f - ((float)Math.toDegrees(Math.atan2(poiARs.pointInAR.z, poiARs.pointInAR.x)) - 90.0f)) % 360.0f;
            if(isInViewAngle(deg) == false) continue;
            int levelIndex = poiARs.getDistanceLevel();
            if (levelIndex == 0) continue;

            //지도상 정면 벡터 기준으로 좌우를 확인하여 원점 기준으로 화면 1/2 좌표 생성
            GLU.gluProject(poiARs.pointInAR.x, poiARs.pointInAR.y, -poiARs.pointInAR.z,
                    poiViewMatrix, 0,
                    projection, 0,
                    viewPort, 0,
                    winXY, 0	);
            int screen_X = (int)winXY[0];

            // Markers that project off either side are clamped to that edge and marked not in
            // camera, so they draw as icons and ignore touches; only those strictly inside
            // 0..screenWidth become clickable.
            if(screen_X <= 0)
            {
                winXY[0] = screen_X = 0;
                poiARs.setIsInCam(false);
            }
            else if(screenWidth <= screen_X)
            {
                winXY[0] = screen_X = screenWidth;
                poiARs.setIsInCam(false);
            }
            else
            {
                poiARs.setIsInCam(true);
            }

            int screen_Y = screenHeight - (int) winXY[1];
            int screen_Level_Y = (int) (screen_Y * rateInSubDiv) + (subDiv_Y * (5 - levelIndex));

            //원근감 계산을 위한 거리 기반 Offset
            if (levelIndex == 1)
            {
                screen_Level_Y -= (poiARs.getDistanceFromCurrent() * (subDiv_Y/10));
            }
            else if (levelIndex == 2)
            {
                screen_Level_Y -= ((poiARs.getDistanceFromCurrent()-10) * (subDiv_Y/20));
            }
            else if (levelIndex == 3)
            {
                screen_Level_Y -= ((poiARs.getDistanceFromCurrent()-30) * (subDiv_Y/20));
            }



            float levelPos_Y = screenHeight - screen_Level_Y;

            if(poiARs.getIsIcon() == true)
            {
                int left = screen_X - CommonAR.iconHalfSize.x;
                int top = screen_Level_Y - CommonAR.iconHalfSize.y;
                int right = screen_X + CommonAR.iconHalfSize.x;
                int bottom = screen_Level_Y + CommonAR.iconHalfSize.y;
                poiARs.setRectInScreen(left, top, right, bottom);
            }
            else
            {
                int left = screen_X - CommonAR.panelHalfSize.x;
                int top = screen_Level_Y - CommonAR.panelHalfSize.y;

                int right = screen_X + CommonAR.panelHalfSize.x;
                int bottom = screen_Level_Y + CommonAR.panelHalfSize.y;
                poiARs.setRectInScreen(left, top, right, bottom);
            }

            // Searches earlier rectangles from the most recent backwards; the first overlap found
            // gives this marker that rectangle's depth plus one, and no overlap gives depth 0.
            // Example: A gets 0, B overlapping A gets 1, C overlapping only B gets 2, and D
            // overlapping only A gets 1.
            boolean isIntersect = false;
            for(int i=arrayRect.size()-1; i>=0; i--)
            {
                Rect oneRect = arrayRect.get(i);
                if (Rect.intersects(oneRect, poiARs.getRectInScreen()))
                {
                    intersectDeep = arraryDeep.get(i) + 1;
                    isIntersect = true;
                    break;
                }
            }

            if (isIntersect == false)
            {
                intersectDeep = 0;
            }
            arrayRect.add(poiARs.getRectInScreen());
            arraryDeep.add(intersectDeep);

            movePos[0] = winXY[0] / screenWidth * 2 - 1;
            movePos[1] = levelPos_Y / screenHeight * 2 - 1;
            // Each depth step moves z by -0.01, so depth 2 gives -0.02, separating overlapping
            // markers in depth.
            movePos[2] = intersectDeep * -0.01f;
            String tempName = "";
            tempName += poiARs.poiId+","+intersectDeep;
            // Draws an icon when the marker is in icon state or was clamped to an edge, and its
            // panel otherwise.
            drawPoi(poiARs, (poiARs.getIsIcon() || poiARs.getIsInCam() == false), movePos);
        }
    }

    /**
     * One TextureHandle serves every marker: the marker's icon or panel texture name is written
     * into its slot 0 before setTexture. The VAO is the icon quad for icons, the event panel when
     * eventYn is set, or the basic panel otherwise, and it is drawn as a four-vertex triangle
     * strip.
     */
    public final void drawPoi(PoiAR poiARs, boolean isIcon, float[] movePos)
    {
        shaderProgram.setVector("movePos", movePos);
        if(isIcon == true)
        {
            panelTexture.textureIds[0] = poiARs.icon_TextureId[0];
        }
        else
        {
            panelTexture.textureIds[0] = poiARs.panel_TextureId[0];
        }
        shaderProgram.setTexture("inTexture2D", panelTexture);
        shaderProgram.use();

        if(isIcon == true) {
            GLES30.glBindVertexArray(iconVao[0]);
        }
        else{
            if (poiARs.eventYn == true) {
                GLES30.glBindVertexArray(panelEventVao[0]);
            } else {
                GLES30.glBindVertexArray(panelVao[0]);
            }
        }
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void setAllIcon()
    {
        for(PoiAR poiARs : poiList)
            poiARs.setIsIcon(true);
    }

    /**
     * Works like setAllIcon but leaves markers whose poiId matches withoutPoi's unchanged rather
     * than forcing them to either state; withoutPoi must be non-null.
     */
    public void setAllIconWithout(PoiAR withoutPoi)
    {
        for(PoiAR poiARs : poiList)
        {
            if(withoutPoi.poiId != poiARs.poiId)
                poiARs.setIsIcon(true);
        }
    }

    //화면에 버튼으로 보여지는 RECT에 입력 포인트가 존재한다면 해당 포인트를 알림
    public PoiAR clickPoi(int x, int y)
    {
        // Scans from the last list entry backwards, so where rectangles overlap the later entry
        // wins. Only markers that the last drawPoiAR flagged as in camera can be hit. The hit
        // marker toggles between icon and panel and is returned; null means nothing was hit.
        // Coordinates are measured from the top-left, like the stored rectangles.
        for(int i=poiList.size()-1; i>=0; i--)
        {
            PoiAR poiARs = poiList.get(i);
            if(poiARs.getIsInCam() && poiARs.getRectInScreen().contains(x, y))
            {
                boolean isIcon = poiARs.getIsIcon();
                poiARs.setIsIcon(!isIcon);
                return poiARs;
            }
        }

        return null;
    }

    //현재 방위각 기준 -90 ~ +90 범위에 해당하는지 확인함.
    public final boolean isInViewAngle(float azimuth)
    {
        // The window is currentDegree ±90 with wrap-around: for 30 it is 300..360 plus 0..120, for
        // 300 it is 210..360 plus 0..30, and for 180 it is simply 90..270. Negative azimuths
        // return false. The wrap handles a window that crosses 0 or 360 once, as happens when
        // currentDegree is within 0..360.
        boolean ret = false;
        float startAzi = currentDegree - 90.0f;
        float endAzi = currentDegree + 90.0f;
        if(0.0f <= azimuth)
        {
            //0 보다 큰 각도
            if(startAzi <= 0.0f)
            {
                //마이너스 시작일 경우 280 ~ 360 and 0 ~ 100
                if((startAzi+360.0f <= azimuth) && (azimuth <= 360.0f)) ret = true;
                else if((0.0f <= azimuth) && (azimuth <= endAzi)) ret = true;
            }
            else if(360.0f <= endAzi)
            {
                //360.0f 보다 큰 각도 340 ~ 360 and 0 ~ 80
                if((startAzi <= azimuth) && (azimuth <= 360.0f)) ret = true;
                else if((0.0f <= azimuth) && (azimuth <= (endAzi - 360.0f)) ) ret = true;
            }
            else
            {
                if((startAzi <= azimuth) && (azimuth <= endAzi)) ret = true;
            }
        }
        return ret;
    }
}
