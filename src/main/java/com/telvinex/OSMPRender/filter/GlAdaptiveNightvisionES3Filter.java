/*
 * Improves low-light video frames with three OpenGL ES 3.1 compute passes, followed by an ordinary
 * fragment pass. preDraw first runs a histogram pass that turns the luminance of each tile in an
 * 8x8 grid into a clipped, remapped cumulative curve. Next, an enhance pass replaces each pixel's
 * luma with a bilinear blend of the curves of its nearest tiles. When deblocking is on, a third
 * pass then smooths 8-pixel block seams, and getTexture reports the enhanced or deblocked result.
 * The frame size and deblock flag are baked in when setup compiles the passes, and the single
 * enhancement level drives saturation, contrast and deblock strength together.
 */
package com.telvinex.OSMPRender.filter;

import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import com.telvinex.OSMPRender.EglUtil;

import java.nio.IntBuffer;

/**
 * Keeps one texture, one program and one shader name per compute pass; zero means not created or
 * already deleted, and the compile methods and release test for zero before deleting.
 */
public class GlAdaptiveNightvisionES3Filter extends GlFilter {

    private static final String TAG = GlAdaptiveNightvisionES3Filter.class.getSimpleName();
    
    /**
     * Passes the vertex position through and hands the first two texture coordinate components to
     * the fragment stage.
     */
    private static final String VERTEX_SHADER =
        "    attribute vec4 aPosition;\n" +
        "    attribute mediump vec4 aTextureCoord;\n" +
        "    varying mediump vec2 vTextureCoord;\n" +
        "    void main() {\n" +
        "    gl_Position = aPosition;\n" +
        "    vTextureCoord = aTextureCoord.xy;\n" +
        "    }";
    /**
     * Samples the texture at the interpolated coordinate. When enhance is set and saturation is
     * positive, it converts to HSL, raises S by saturation times 1.2·r·s·(1−s) and converts back;
     * in demo mode only texels with x/fStride above 0.5 change. The r factor is 0.6 at hue 0 or 1
     * and 1.0 at hue 0.5, so reds get less boost. Example: s = 0.5, h = 0.5 and saturation 0.5
     * give a diff of 1.2·1·0.25 = 0.3 and a new s of 0.65. Grey pixels (s = 0) stay unchanged
     * because s(1−s) vanishes there.
     */
    private static final String FRAGMENT_SHADER =
        "    precision mediump float;\n" +
        "    uniform mediump sampler2D sTexture;\n" +
        "    varying mediump vec2 vTextureCoord;\n" +
        "    uniform bool enhance;\n" +
        "    uniform bool demoMode;\n" +
        "    uniform float saturation;\n" +
        "    uniform float fStride;\n" +
        "    /* rgb2hsl, hue2rgb, hsl2rgb are functions for saturation enhancement */\n" +
        "    /* RGB <-> HSL */\n" +
        "    vec3 rgb2hsl(vec3 color) {\n" +
        "        vec3 hsl;\n" +
        "        float fmin = min(min(color.r, color.g), color.b);\n" +
        "        float fmax = max(max(color.r, color.g), color.b);\n" +
        "        float delta = fmax - fmin;\n" +
        "        float hdelta = delta / 2.0;\n" +
        "       \n" +
        "        hsl.z = (fmax + fmin) / 2.0;\n" +
        "       \n" +
        "        if (delta == 0.0)\n" +
        "        {\n" +
        "            hsl.x = 0.0;\n" +
        "             hsl.y = 0.0;\n" +
        "        } else {\n" +
        "            if (hsl.z < 0.5)\n" +
        "                hsl.y = delta / (fmax + fmin);\n" +
        "            else\n" +
        "                hsl.y = delta / (2.0 - fmax - fmin);\n" +
        "            float deltaR = (fmax - color.r) / delta;\n" +
        "            float deltaG = (fmax - color.g) / delta;\n" +
        "            float deltaB = (fmax - color.b) / delta;\n" +
        "           \n" +
        "            if (color.r == fmax)\n" +
        "                hsl.x = deltaB - deltaG;\n" +
        "            else if (color.g == fmax)\n" +
        "                hsl.x = 2.0 + deltaR - deltaB;\n" +
        "            else\n" +
        "                hsl.x = 4.0 + deltaG - deltaR;\n" +
        "            hsl.x = hsl.x / 6.0;\n" +
        "           \n" +
        "            if (hsl.x < 0.0)\n" +
        "                hsl.x += 1.0;\n" +
        "            else if (hsl.x > 1.0)\n" +
        "                hsl.x -= 1.0;\n" +
        "        }\n" +
        "        return hsl;\n" +
        "     }\n" +
        "    \n" +
        "    float hue2rgb(float f1, float f2, float hue) {\n" +
        "        if (hue < 0.0) hue += 1.0;\n" +
        "        else if (hue > 1.0) hue -= 1.0;\n" +
        "        float res;\n" +
        "        if ((6.0 * hue) < 1.0) res = f1 + (f2 - f1) * 6.0 * hue;\n" +
        "        else if ((2.0 * hue) < 1.0) res = f2;\n" +
        "        else if ((3.0 * hue) < 2.0) res = f1 + (f2 - f1) * ((2.0 / 3.0) - hue) * 6.0;\n" +
        "        else res = f1;\n" +
        "        return res;\n" +
        "    }\n" +
        "    vec3 hsl2rgb(vec3 hsl) {\n" +
        "        vec3 rgb;\n" +
        "        if (hsl.y == 0.0) { rgb = vec3(hsl.z);\n" +
        "        } else {\n" +
        "            float f2;\n" +
        "            if (hsl.z < 0.5) f2 = hsl.z * (1.0 + hsl.y);\n" +
        "            else f2 = hsl.z + hsl.y - hsl.y * hsl.z;\n" +
        "            float f1 = 2.0 * hsl.z - f2;\n" +
        "            rgb.r = hue2rgb(f1, f2, hsl.x + (1.0/3.0));\n" +
        "            rgb.g = hue2rgb(f1, f2, hsl.x);\n" +
        "            rgb.b = hue2rgb(f1, f2, hsl.x - (1.0/3.0));\n" +
        "        }\n" +
        "        return rgb;\n" +
        "    }\n" +
        "    /* Main */\n" +
        "    void main()\n" +
        "    {\n" +
        "    vec2 coor_calib;\n" +
        "    mediump vec3 rgb;\n" +
        "   \n" +
        "    coor_calib = vec2(vTextureCoord.x / fStride, vTextureCoord.y);\n" +
        "    rgb.x = texture2D(sTexture, vTextureCoord).r;\n" +
        "    rgb.y = texture2D(sTexture, vTextureCoord).g;\n" +
        "    rgb.z = texture2D(sTexture, vTextureCoord).b;\n" +
        "    \n" +
        "    // Enhance saturation\n" +
        "    if (enhance && saturation > 0. && (!demoMode || coor_calib.x > 0.5)) {\n" +
        "        vec3 hsl = rgb2hsl(rgb);\n" +
        "        float s = hsl.y;\n" +
        "        // Reduced enhancement for red\n" +
        "        float h = hsl.x;\n" +
        "        float r_factor = 0.6 + 0.4 * (h * (1. - h) * 4.);\n" +
        "        // Quadratic curve\n" +
        "        float satur_diff = 1.2 * r_factor * (1. - s) * s;\n" +
        "        s = s + saturation * satur_diff;\n" +
        "        hsl.y = s;\n" +
        "        rgb = hsl2rgb(hsl);\n" +
        "    }\n" +
        "    gl_FragColor = vec4(rgb, 1);\n" +
        "    }";

    /**
     * Rewrites each pixel's luma through the tile curves from HISTOGRAM_SHADER and writes RGB to
     * image unit 4. Each invocation converts its pixels to luma and chroma using the BT.601 luma
     * weights. It picks the curve column bin·8 plus the tile index, where bin is luma·256 clamped
     * to 0..255. It then blends the four surrounding tile curves bilinearly so tile seams stay
     * hidden. The new luma is mixed with the original by fContrast, or left as it was when enhance
     * is off or in the left half under demo mode. Finally it is converted back to clamped RGB with
     * alpha 0.
     */
    private static String ENHANCE_SHADER =
            " #version 310 es\n" +
            "        uniform int iTexelWidth;\n" +
            "        uniform int iTexelHeight;\n" +
            "        layout(location = 1) uniform float fContrast;\n" +
            "        layout(location = 2) uniform bool enhance;\n" +
            "        layout(location = 3) uniform bool demoMode;\n" +
            "        layout(location = 4) uniform sampler2D sTexture;\n" +
            "        layout(location = 5) uniform sampler2D SamplerH;\n" +
            "        layout(rgba8, binding = 4) writeonly uniform mediump image2D outputTex;\n" +
            "        layout (local_size_x = 4, local_size_y = 4) in;\n" +
            "\n" +
            "        void main() {\n" +
            "\n" +
            "            int iHalfTexelWidth = iTexelWidth / 2;\n" +
            "            int x1 = (iTexelWidth * int(gl_GlobalInvocationID.x)) \n" +
            "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            int x2 = (iTexelWidth * (1+int(gl_GlobalInvocationID.x))) \n" +
            "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
            "            int y1 = (iTexelHeight * int(gl_GlobalInvocationID.y)) \n" +
            "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "            int y2 = (iTexelHeight * (1+int(gl_GlobalInvocationID.y))) \n" +
            "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
            "\n" +
            "            for (int ix = x1; ix < x2; ix++) for (int iy = y1; iy < y2; iy++) {\n" +
            "                float fx = float(ix) / float(iTexelWidth);\n" +
            "                float fy = float(iy) / float(iTexelHeight);\n" +
            "                mediump vec3 rgb = texelFetch(sTexture, ivec2(ix, iy), 0).xyz;\n" +
            "    mediump vec3 yuv;\n" +
            "    yuv = mat3(0.299, -0.16874, 0.5,\n" +
            "    0.587, -.3313, -.4187,\n" +
            "    0.114, 0.5, -0.0813) * rgb;\n" +
            "                float fval = 0.299 * rgb.x + 0.587 * rgb.y + 0.114 * rgb.z;\n" +
            "                float fval256 = clamp(fval * 256., 0., 255.);\n" +
            "                int ival8 = int(fval256) * 8;\n" +
            "                float fval_ahe; // The output\n" +
            "\n" +
            "                // Bilinear interpolate\n" +
            "                int ixL = (8 * ix + iTexelWidth/2) / iTexelWidth - 1,\n" +
            "                    iyL = (8 * iy + iTexelHeight/2) / iTexelHeight - 1;\n" +
            "                int ixR = ixL + 1, iyR = iyL + 1;\n" +
            "                float fxc = 8.0 * fx - 0.5 - float(ixL),\n" +
            "                    fyc = 8.0 * fy - 0.5 - float(iyL);\n" +
            "\n" +
            "                fxc = clamp(fxc, 0., 1.);\n" +
            "                fyc = clamp(fyc, 0., 1.);\n" +
            "\n" +
            "                if (ixL < 0) ixL = 0; if (iyL < 0) iyL = 0;\n" +
            "                if (ixR > 7) ixR = 7; if (iyR > 7) iyR = 7;\n" +
            "\n" +
            "                // Shift x coor to the right level\n" +
            "                ixL = ixL + ival8; ixR = ixR + ival8;\n" +
            "\n" +
            "                fval_ahe = mix( \n" +
            "                    mix(texelFetch(SamplerH, ivec2(ixL, iyL), 0).x, \n" +
            "                        texelFetch(SamplerH, ivec2(ixL, iyR), 0).x, \n" +
            "                        fyc \n" +
            "                    ), \n" +
            "                    mix(texelFetch(SamplerH, ivec2(ixR, iyL), 0).x, \n" +
            "                        texelFetch(SamplerH, ivec2(ixR, iyR), 0).x, \n" +
            "                        fyc \n" +
            "                    ), \n" +
            "                    fxc \n" +
            "                );\n" +
            "\n" +
            "                // Adjust the level of enhance\n" +
            "                if (!enhance || (ix < iHalfTexelWidth && demoMode)) {\n" +
            "                    fval_ahe = fval;\n" +
            "                } else {\n" +
            "                    fval_ahe = mix(fval, fval_ahe, fContrast);\n" +
            "                }\n" +
            "                fval_ahe = clamp(fval_ahe, 0., 1.);\n" +
            "                yuv.x = fval_ahe;\n" +
            "    rgb = mat3(      1,       1,      1,\n" +
            "    0, -.34414, 1.772,\n" +
            "    1.402, -.71414,      0) * yuv;\n" +
            "    rgb.xyz = clamp(rgb.xyz, 0., 1.);\n" +
            "                imageStore(outputTex, ivec2(ix, iy), vec4(rgb, 0.));\n" +
            "            }\n" +
            "\n" +
            "            memoryBarrier();\n" +
            "            groupMemoryBarrier();\n" +
            "            memoryBarrierShared();\n" +
            "            barrier();\n" +
            "        }";

    /**
     * Builds one luminance curve per workgroup, that is, per tile of the 8x8 grid, into image unit
     * 3. Invocation 0 zeroes a shared 256-bin histogram behind a barrier, then every invocation
     * adds 10 per sampled texel with atomicAdd. After a second barrier, invocation 0 caps each bin
     * at twice the mean bin count and spreads the clipped excess evenly, integer-divided by 256.
     * It then accumulates a CDF, normalises it by the last bin, lifts mid-tones with v +
     * 0.5v(1−v), and fades toward the identity curve i/256 as mean tile brightness goes from 0.2
     * to 0.5.
     */
    private static String HISTOGRAM_SHADER =
        "#version 310 es\n" +
        "        ivec2 coor; // Coor of sampling per invocation\n" +
        "        uniform int iTexelWidth;\n" +
        "        uniform int iTexelHeight;\n" +
        "        uniform int iSampleRatioX;\n" +
        "        uniform int iSampleRatioY;\n" +
        "        layout(rgba8, binding = 3) writeonly uniform mediump image2D outputTex;\n" +
        "        layout (local_size_x = 4, local_size_y = 4) in; // Special layout indicating size\n" +
        "        layout(location = 1) uniform sampler2D sTexture; // input\n" +
        "\n" +
        "        uint t; // Per invocation vars\n" +
        "        shared int histogram[256];\n" +
        "        ivec2 storePos;\n" +
        "        uint numLocalInvocations = gl_WorkGroupSize.x * gl_WorkGroupSize.y;\n" +
        "        int x1, x2, y1, y2;\n" +
        "\n" +
        "        void main() {\n" +
        "            if (gl_LocalInvocationID == uvec3(0, 0, 0)) {\n" +
        "                for (int x1 = 0; x1 < 256; x1++) histogram[x1] = 0;\n" +
        "            }\n" +
        "            memoryBarrier();\n" +
        "            groupMemoryBarrier();\n" +
        "            memoryBarrierShared();\n" +
        "            barrier();\n" +
        "\n" +
        "            x1 = int(gl_GlobalInvocationID.x) * iTexelWidth / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
        "            x2 = int(int(gl_GlobalInvocationID.x)+1) * iTexelWidth / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
        "            y1 = int(gl_GlobalInvocationID.y) * iTexelHeight / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
        "            y2 = int(int(gl_GlobalInvocationID.y)+1) * iTexelHeight / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
        "\n" +
        "            for (int _x = x1; _x < x2; _x+=iSampleRatioX) for (int _y = y1; _y < y2; _y+=iSampleRatioY) {\n" +
        "                vec3 fval = texelFetch(sTexture, ivec2(_x, _y), 0).xyz;\n" +
        "                float val = 0.299 * fval.x + 0.587 * fval.y + 0.114 * fval.z;\n" +
        "                val = clamp(255. * val, 0., 255.);\n" +
        "                atomicAdd(histogram[int(val)], 10);\n" +
        "            }\n" +
        "\n" +
        "            memoryBarrier();\n" +
        "            groupMemoryBarrier();\n" +
        "            memoryBarrierShared();\n" +
        "            barrier();\n" +
        "\n" +
        "\n" +
        "            if (gl_LocalInvocationID == uvec3(0, 0, 0)) {\n" +
        "\n" +
        "                // Limit contrast\n" +
        "                int total_count = 0; for (int i = 0; i < 256; i++) total_count += histogram[i]; // This value can be computed faster\n" +
        "                float avgBright = 0.;\n" +
        "                for (int i = 1; i< 256; i++) {\n" +
        "                    avgBright += float(i * histogram[i])/float(total_count);\n" +
        "                }\n" +
        "                avgBright /= 256.;\n" +
        "                float contrast_limit = 2.0;\n" +
        "                int limit = int(contrast_limit * float(total_count) / 256.0);\n" +
        "                int numOverLimit = 0;\n" +
        "                for (int i = 0; i < 256; i++) if (histogram[i] > limit) {\n" +
        "                    numOverLimit += int(histogram[i] - limit);\n" +
        "                    histogram[i] = limit;\n" +
        "                }\n" +
        "                numOverLimit /= 256;\n" +
        "                for (int i = 0; i < 256; i++) histogram[i] += numOverLimit;\n" +
        "                // Convert to CDF\n" +
        "                for (int i = 1; i < 256; i++) histogram[i] = histogram[i-1] + histogram[i];\n" +
        "                for (int i = 0; i < 256; i++) {\n" +
        "                    storePos = ivec2(i * 8 + int(gl_WorkGroupID.x), int(gl_WorkGroupID.y));\n" +
        "                    float val = float(256 * histogram[i] / int(histogram[255])) / 256.;\n" +
        "                    val = val + 0.5 * val * (1. - val);\n" +
        "                    val = mix(val,float(i)/256.,clamp((avgBright-0.2)/0.3,0.,1.));\n" +
        "                    imageStore(outputTex, storePos, vec4(\n" +
        "                        val, 0.0, 0.0, 0.0\n" +
        "                    ));\n" +
        "                } // end for\n" +
        "            } // end if\n" +
        "\n" +
        "            memoryBarrier();\n" +
        "            groupMemoryBarrier();\n" +
        "            memoryBarrierShared();\n" +
        "            barrier();\n" +
        "\n" +
        "        } // end main";


    /**
     * Smooths the seams of the 8-pixel block grid in the enhanced image and writes RGB to image
     * unit 5. Each invocation walks block corners (xc, yc) that are multiples of 8 inside its
     * share of the image, widened by 8 pixels so border blocks get processed. Because iss is 8,
     * only the 8x8 pixels from xc−4..xc+3 and yc−4..yc+3 are loaded, as integer Y, U and V scaled
     * by 255. ideblockLum is applied across the horizontal edge at yc and the vertical edge at xc
     * on all three planes. The result is mixed with the original by fDeblock before being
     * converted back and stored over those same pixels.
     */
    private static String DEBLOCK_SHADER =
        "#version 310 es\n" +
        "        uniform int iTexelWidth;\n" +
        "        uniform int iTexelHeight;\n" +
        "        uniform float fDeblockLevel;\n" +
        "        uniform sampler2D SamplerRGB;\n" +
        "        layout(rgba8, binding = 5) writeonly uniform mediump image2D outputTex;\n" +
        "        layout (local_size_x = 8, local_size_y = 8) in;\n" +
        "\n" +
        "        const int istep = 8;\n" +
        "        const int ihstep = 4; // half step\n" +
        "        const int ialpha = 182, ibeta = 16;\n" +
        "        const int igamma = ialpha / 4 + 2;\n" +
        "\n" +
        "        int idiff(int a, int b) {\n" +
        "            if (a > b) return a-b;\n" +
        "            else return b-a;\n" +
        "        }\n" +
        "\n" +
        "        // Deblocks luminance over 8 interger array\n" +
        "        void ideblockLum(\n" +
        "                in    int l3, inout int l2, inout int l1, inout int l0,\n" +
        "                inout int r0, inout int r1, inout int r2, in    int r3) {\n" +
        "            int ol0 = l0, ol1 = l1, ol2 = l2, or0 = r0, or1 = r1, or2 = r2;\n" +
        "            if (idiff(l0,r0) < ialpha && idiff(l1,l0) < ibeta && idiff(r1,r0) < ibeta) {\n" +
        "                if (idiff(l0,r0) < igamma) { // Compare to gamma\n" +
        "                    if (idiff(l2,l0) < ibeta) { // Left half\n" +
        "                        ol0 = (l2 + 2*l1 + 2*l0 + 2*r0 + r1 + 4) / 8;\n" +
        "                        ol1 = (l2 + l1 + l0 + r0 + 2) / 4;\n" +
        "                        ol2 = (2*l3 + 3*l2 + l1 + l0 + r0 + 4) / 8;\n" +
        "                    } else {\n" +
        "                        ol0 = (2*l1 + l0 + r1 + 2) / 4;\n" +
        "                    } // End of left half\n" +
        "\n" +
        "                    if (idiff(r2,r0) < ibeta) { // Right half\n" +
        "                        or0 = (l1 + 2*l0 + 2*r0 + 2*r1 + r2 + 4) / 8;\n" +
        "                        or1 = (l0 + r0 + r1 + r2 + 2) / 4;\n" +
        "                        or2 = (2*r3 + 3*r2 + r1 + r0 + l0 + 4) / 8;\n" +
        "                    } else {\n" +
        "                        or0 = (2*r1 + r0 + l1 + 2) / 4;\n" +
        "                    } // End of right half\n" +
        "                } else { // Smaller than gamma\n" +
        "                    ol0 = (2*l1 + l0 + r1+ 2) / 4;\n" +
        "                    or0 = (2*r1 + r0 + l1+ 2) / 4;\n" +
        "                } // End if gamma\n" +
        "            } // End if\n" +
        "            l0 = ol0; l1 = ol1; l2 = ol2; r0 = or0; r1 = or1; r2 = or2;\n" +
        "        } // End function ideblockLum\n" +
        "\n" +
        "        // Deblocks chroma over 4 integer array\n" +
        "        void ideblockChr(in    int l1, inout int l0, inout int r0, in    int r1) {\n" +
        "            if (idiff(l0,r0) < ialpha && idiff(l1,l0) < ibeta && idiff(r1,r0) < ibeta) {\n" +
        "                int ol0 = (2*l1 + l0 + r1 + 2) / 4;\n" +
        "                int or0 = (2*r1 + r0 + l0 + 2) / 4;\n" +
        "                l0 = ol0; r0 = or0;\n" +
        "            }\n" +
        "        } // End function ideblockChr\n" +
        "\n" +
        "        /**\n" +
        "         * This buffer contains 16x16 pixels, which are 2x2 hx264 blocks\n" +
        "         * Only the center 8x8 region is written to output,\n" +
        "         * other pixels are only input for deblocking\n" +
        "         * When step size is 8, pixels other than center region are ignored.\n" +
        "         */\n" +
        "        int iBufferOY[256]; // Original\n" +
        "        int iBufferOU[256]; // Original\n" +
        "        int iBufferOV[256]; // Original\n" +
        "        int iBufferDY[256]; // Deblocked\n" +
        "        int iBufferDU[256]; // Deblocked\n" +
        "        int iBufferDV[256]; // Deblocked\n" +
        "\n" +
        "        const int iss = 8; // Step size for DeblockLum. 8 for faster, 4 for finer\n" +
        "\n" +
        "        void main() {\n" +
        "            float fDeblock = clamp(2. * fDeblockLevel, 0., 1.);\n" +
        "\n" +
        "            // To process pixels near border,\n" +
        "            //   this method trys to read and write pixels outside border too\n" +
        "            int iTWR = iTexelWidth + 8, iTHR = iTexelHeight + 8;\n" +
        "\n" +
        "            int x1 = (iTWR * int(gl_GlobalInvocationID.x)) \n" +
        "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
        "            int x2 = (iTWR * (1+int(gl_GlobalInvocationID.x))) \n" +
        "                / int(gl_NumWorkGroups.x) / int(gl_WorkGroupSize.x);\n" +
        "            int y1 = (iTHR * int(gl_GlobalInvocationID.y)) \n" +
        "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
        "            int y2 = (iTHR * (1+int(gl_GlobalInvocationID.y))) \n" +
        "                / int(gl_NumWorkGroups.y) / int(gl_WorkGroupSize.y);\n" +
        "\n" +
        "            // always deblocking\n" +
        "            if (true) {\n" +
        "                // 0. Some parameters regarding to step size\n" +
        "                // If step size is 8, we can ignore some pixels for speed\n" +
        "                int d1 = 0, d2 = 16;\n" +
        "                if (iss == 8) { \n" +
        "                    d1 = 4; d2 = 12; \n" +
        "                }\n" +
        "\n" +
        "                // 1. Process Y\n" +
        "                // xs1 : max int that is multiple of step and <= x1\n" +
        "                int xs1 = istep * (x1 / istep), xs2 = istep * (x2 / istep), \n" +
        "                     ys1 = istep * (y1 / istep), ys2 = istep * (y2 / istep);\n" +
        "                // xc, yc: center of deblocking, multiple of step\n" +
        "                for (int xc = xs1; xc < xs2; xc+=istep) for (int yc = ys1; yc < ys2; yc+=istep) {\n" +
        "                    // Load Y. Load size depends on step size.\n" +
        "                    for (int x = d1; x < d2; x++) for (int y = d1; y < d2; y++) {\n" +
        "    vec3 yuv = 255. * mat3(0.299, -0.16874, 0.5,\n" +
        "    0.587, -.3313, -.4187,\n" +
        "    0.114, 0.5, -0.0813) * texelFetch(SamplerRGB, \n" +
        "                            ivec2(xc + x - 8, yc + y - 8), 0).xyz;\n" +
        "                        iBufferDY[x + 16*y] = int(yuv.x);\n" +
        "                        iBufferDU[x + 16*y] = int(yuv.y);\n" +
        "                        iBufferDV[x + 16*y] = int(yuv.z);\n" +
        "                    }\n" +
        "\n" +
        "                    // Make a copy. Only center region is required.\n" +
        "                    for (int x = 4; x < 12; x++) for (int y = 4; y < 12; y++) {\n" +
        "                        int id = x + 16 * y;\n" +
        "                        iBufferOY[id] = iBufferDY[id];\n" +
        "                        iBufferOU[id] = iBufferDU[id];\n" +
        "                        iBufferOV[id] = iBufferDV[id];\n" +
        "                    }\n" +
        "\n" +
        "                    // H edge for Y\n" +
        "                    for (int x = 4; x < 12; x++) {\n" +
        "                        for (int yd = d1; yd + 8 <= d2; yd += 4) {\n" +
        "                        // yd is 4 for step size 8\n" +
        "                        // yd is 0, 4, 8 for step size 4\n" +
        "                            ideblockLum( \n" +
        "                                iBufferDY[x + 16 * (yd    )], iBufferDY[x + 16 * (yd + 1)], \n" +
        "                                iBufferDY[x + 16 * (yd + 2)], iBufferDY[x + 16 * (yd + 3)], \n" +
        "                                iBufferDY[x + 16 * (yd + 4)], iBufferDY[x + 16 * (yd + 5)], \n" +
        "                                iBufferDY[x + 16 * (yd + 6)], iBufferDY[x + 16 * (yd + 7)]  \n" +
        "                            );\n" +
        "                        }\n" +
        "                    }\n" +
        "                    for (int x = 4; x < 12; x++) {\n" +
        "                        for (int yd = d1; yd + 8 <= d2; yd += 4) {\n" +
        "                        // yd is 4 for step size 8\n" +
        "                        // yd is 0, 4, 8 for step size 4\n" +
        "                            ideblockLum( \n" +
        "                                iBufferDU[x + 16 * (yd    )], iBufferDU[x + 16 * (yd + 1)], \n" +
        "                                iBufferDU[x + 16 * (yd + 2)], iBufferDU[x + 16 * (yd + 3)], \n" +
        "                                iBufferDU[x + 16 * (yd + 4)], iBufferDU[x + 16 * (yd + 5)], \n" +
        "                                iBufferDU[x + 16 * (yd + 6)], iBufferDU[x + 16 * (yd + 7)]  \n" +
        "                            );\n" +
        "                        }\n" +
        "                    }\n" +
        "                    for (int x = 4; x < 12; x++) {\n" +
        "                        for (int yd = d1; yd + 8 <= d2; yd += 4) {\n" +
        "                        // yd is 4 for step size 8\n" +
        "                        // yd is 0, 4, 8 for step size 4\n" +
        "                            ideblockLum( \n" +
        "                                iBufferDV[x + 16 * (yd    )], iBufferDV[x + 16 * (yd + 1)], \n" +
        "                                iBufferDV[x + 16 * (yd + 2)], iBufferDV[x + 16 * (yd + 3)], \n" +
        "                                iBufferDV[x + 16 * (yd + 4)], iBufferDV[x + 16 * (yd + 5)], \n" +
        "                                iBufferDV[x + 16 * (yd + 6)], iBufferDV[x + 16 * (yd + 7)]  \n" +
        "                            );\n" +
        "                        }\n" +
        "                    }\n" +
        "\n" +
        "                    // V edge for Y\n" +
        "                    for (int y = 0; y < 8; y++) {\n" +
        "                        ideblockLum(\n" +
        "                            iBufferDY[    8*y], iBufferDY[1 + 8*y],\n" +
        "                            iBufferDY[2 + 8*y], iBufferDY[3 + 8*y],\n" +
        "                            iBufferDY[4 + 8*y], iBufferDY[5 + 8*y],\n" +
        "                            iBufferDY[6 + 8*y], iBufferDY[7 + 8*y]);\n" +
        "                    }\n" +
        "                    // V edge for Y\n" +
        "                    for (int y = 0; y < 8; y++) {\n" +
        "                        ideblockLum(\n" +
        "                            iBufferDU[    8*y], iBufferDU[1 + 8*y],\n" +
        "                            iBufferDU[2 + 8*y], iBufferDU[3 + 8*y],\n" +
        "                            iBufferDU[4 + 8*y], iBufferDU[5 + 8*y],\n" +
        "                            iBufferDU[6 + 8*y], iBufferDU[7 + 8*y]);\n" +
        "                    }\n" +
        "                    // V edge for Y\n" +
        "                    for (int y = 0; y < 8; y++) {\n" +
        "                        ideblockLum(\n" +
        "                            iBufferDV[    8*y], iBufferDV[1 + 8*y],\n" +
        "                            iBufferDV[2 + 8*y], iBufferDV[3 + 8*y],\n" +
        "                            iBufferDV[4 + 8*y], iBufferDV[5 + 8*y],\n" +
        "                            iBufferDV[6 + 8*y], iBufferDV[7 + 8*y]);\n" +
        "                    }\n" +
        "\n" +
        "                    for (int y = 4; y < 12; y++) {\n" +
        "                        for (int xd = d1; xd + 8 <= d2; xd += 4) {\n" +
        "                        // xd is 4 for step size 8\n" +
        "                        // xd is 0, 4, 8 for step size 4\n" +
        "                            ideblockLum( \n" +
        "                                iBufferDY[xd     + 16 * y], iBufferDY[xd + 1 + 16 * y], \n" +
        "                                iBufferDY[xd + 2 + 16 * y], iBufferDY[xd + 3 + 16 * y], \n" +
        "                                iBufferDY[xd + 4 + 16 * y], iBufferDY[xd + 5 + 16 * y], \n" +
        "                                iBufferDY[xd + 6 + 16 * y], iBufferDY[xd + 7 + 16 * y]  \n" +
        "                            );\n" +
        "                        }\n" +
        "                    }\n" +
        "                    for (int y = 4; y < 12; y++) {\n" +
        "                        for (int xd = d1; xd + 8 <= d2; xd += 4) {\n" +
        "                        // xd is 4 for step size 8\n" +
        "                        // xd is 0, 4, 8 for step size 4\n" +
        "                            ideblockLum( \n" +
        "                                iBufferDU[xd     + 16 * y], iBufferDU[xd + 1 + 16 * y], \n" +
        "                                iBufferDU[xd + 2 + 16 * y], iBufferDU[xd + 3 + 16 * y], \n" +
        "                                iBufferDU[xd + 4 + 16 * y], iBufferDU[xd + 5 + 16 * y], \n" +
        "                                iBufferDU[xd + 6 + 16 * y], iBufferDU[xd + 7 + 16 * y]  \n" +
        "                            );\n" +
        "                        }\n" +
        "                    }\n" +
        "                    for (int y = 4; y < 12; y++) {\n" +
        "                        for (int xd = d1; xd + 8 <= d2; xd += 4) {\n" +
        "                        // xd is 4 for step size 8\n" +
        "                        // xd is 0, 4, 8 for step size 4\n" +
        "                            ideblockLum( \n" +
        "                                iBufferDV[xd     + 16 * y], iBufferDV[xd + 1 + 16 * y], \n" +
        "                                iBufferDV[xd + 2 + 16 * y], iBufferDV[xd + 3 + 16 * y], \n" +
        "                                iBufferDV[xd + 4 + 16 * y], iBufferDV[xd + 5 + 16 * y], \n" +
        "                                iBufferDV[xd + 6 + 16 * y], iBufferDV[xd + 7 + 16 * y]  \n" +
        "                            );\n" +
        "                        }\n" +
        "                    }\n" +
        "\n" +
        "                    // Store Y\n" +
        "                    // Only center region is required\n" +
        "                    for (int x = 4; x < 12; x++) for (int y = 4; y < 12; y++) {\n" +
        "                        float valY = float(iBufferDY[x+16*y]);\n" +
        "                        float originalY = float(iBufferOY[x+16*y]);\n" +
        "                        valY = mix(originalY, valY, fDeblock) / 255.;\n" +
        "                        float valU = float(iBufferDU[x+16*y]);\n" +
        "                        float originalU = float(iBufferOU[x+16*y]);\n" +
        "                        valU = mix(originalU, valU, fDeblock) / 255.;\n" +
        "                        float valV = float(iBufferDV[x+16*y]);\n" +
        "                        float originalV = float(iBufferOV[x+16*y]);\n" +
        "                        valV = mix(originalV, valV, fDeblock) / 255.;\n" +
        "    vec3 rgb = mat3(      1,       1,      1,\n" +
        "    0, -.34414, 1.772,\n" +
        "    1.402, -.71414,      0) * vec3(valY, valU, valV);\n" +
        "                        imageStore(outputTex, ivec2(xc + x - 8, yc + y - 8), \n" +
        "                            vec4(rgb, 0.));\n" +
        "                    }\n" +
        "                } // End for each block\n" +
        "\n" +
        "            } // End 480p if\n" +
        "        } // End main";

    /**
     * Curve table written by the histogram pass; compileHistogramShader gives it fixed 2048x8
     * storage, independent of the frame size.
     */
    private int m_nTextureHistogram = 0;
    /**
     * Output of the enhance pass; gets no storage until the first runEnhanceShader, which sizes it
     * to the frame size current at that moment.
     */
    private int m_nTextureEnhanced = 0;
    /**
     * Output of the deblock pass; created only when deblocking was enabled at setup, and allocated
     * on the first runDeblockShader.
     */
    private int m_nTextureDeblocked = 0;
    /**
     * A zero program name here makes setupSuccess report failure.
     */
    private int enhanceShader, histogramShader, enhanceHandle, histogramHandle;
    private int deblockShader, deblockHandle;

    /**
     * Read at setup to decide whether to compile the deblock program, and read every frame by
     * preDraw and getTexture; turning it on after setup leaves deblockHandle at zero.
     */
    private boolean enableDeblock = false;
    /**
     * When set, the enhance pass keeps the left half's luma and the fragment pass boosts
     * saturation only right of the centre, giving a side-by-side comparison.
     */
    private boolean demoMode = false;

    /**
     * Input frame texture stored by preDraw for runHistogramShader to bind.
     */
    private int texName;
    /**
     * The single enhancement level: the fragment saturation boost, the enhance pass's fContrast
     * and the deblock pass's fDeblockLevel all receive it.
     */
    private float saturation = 0.5f;
    /**
     * Frame size in pixels; the defaults of 1 describe a 1x1 frame until setFrameSize runs. Baked
     * into the compute shaders as constants and used to size the output textures.
     */
    private float width = 1.0f, height = 1.0f;

    /**
     * Histogram sampling step in texels, truncated to int when baked into the shader; with 1 every
     * texel in an invocation's range is counted.
     */
    private float sampleRatioX = 1.0f, sampleRatioY = 1.0f;

    /**
     * Affects compilation only at the next setup, while preDraw and getTexture pick it up on the
     * next frame.
     */
    public void enableDeblock(boolean enable) {
        enableDeblock = enable;
    }

    /**
     * Read on every draw by onDraw and runEnhanceShader, so it can change between frames without a
     * new setup.
     */
    public void enableDemoMode(boolean enable) {
        demoMode = enable;
    }

    @Override
    protected int getTexture() {
        // The deblock pass reads the enhanced image, so with deblocking on the deblocked texture
        // is the final result.
        return enableDeblock ? m_nTextureDeblocked : m_nTextureEnhanced;
    }

    /**
     * Hands the saturation fragment shader to the base filter; the compute programs are built
     * later by setup.
     */
    public GlAdaptiveNightvisionES3Filter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setEnhancementLevel(float level) {
        // Stored only; each pass reads it when it next runs.
        saturation = level;
    }

    @Override
    public void setFrameSize(int width, int height) {
        Log.d(TAG, "setFrameSize width = " + width + "  height = " + height);

        this.width = (float)width;
        this.height = (float)height;
    }

    @Override
    public void setup() {
        // The base filter is set up first, then the compute passes, which are compiled with the
        // current size and deblock flag.
        super.setup();

        setupES3filter();
    }

    @Override
    public boolean setupSuccess() {
        // True when the histogram and enhance programs linked and, if deblocking is on, the
        // deblock program did too. Example: enabling deblocking after setup makes this false
        // because deblockHandle was never created.
        return histogramHandle != 0 && enhanceHandle != 0 && (!enableDeblock || deblockHandle != 0);
    }

    /**
     * Compiles the histogram, enhance and deblock passes in that order while holding this object's
     * lock, so concurrent calls compile one at a time. A RuntimeException from any step is logged,
     * and the steps after it are skipped.
     */
    synchronized void setupES3filter() {
        try {
            compileHistogramShader();
            compileEnhanceShader();
            if (enableDeblock) {
                compileDeblockShader();
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "setupES3filter failed.");
        }
    }

    @Override
    public void onDraw() {
        // Fragment uniforms are looked up through the base filter's getHandle.
        int handle = getHandle("saturation");
        GLES20.glUniform1f(handle, saturation);
        handle = getHandle("fStride");
        // A stride of 1 makes coor_calib equal the texture coordinate, so demo mode splits exactly
        // at x = 0.5.
        GLES20.glUniform1f(handle, 1.0f);
        handle = getHandle("enhance");
        // Always on, so only saturation and demoMode decide whether a fragment is boosted.
        GLES20.glUniform1i(handle, 1);
        handle = getHandle("demoMode");
        GLES20.glUniform1i(handle, demoMode ? 1 : 0);
    }

    @Override
    protected void preDraw(int texName) {
        // Kept for runHistogramShader, which binds it on unit 0 where the enhance pass also reads
        // it.
        this.texName = texName;
        // Must run first: it binds the frame on unit 0 for the enhance pass's sTexture and writes
        // the curves the enhance pass interpolates.
        runHistogramShader();
        runEnhanceShader();
        if (enableDeblock) {
            // Reads the enhanced image, so it must follow runEnhanceShader.
            runDeblockShader();
        }
    }

    /**
     * Runs the deblock pass. ideblockLum changes an edge only when the step across it is under
     * 182, and each side's first neighbour step is under 16 on the 0..255 scale. A step under 47
     * gets the wide filter on each side whose third pixel is also within 16 of the edge pixel.
     * Example: left 97, 98, 100 and right 110, 112 give a new left edge value of (97 + 196 + 200 +
     * 220 + 112 + 4)/8 = 103.
     */
    void runDeblockShader() {
        EglUtil.checkEglError("run deblock shader 0");
        // Makes image stores from earlier passes visible before this pass reads them.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);

        GLES31.glUseProgram(deblockHandle);

        // The shader doubles and clamps this level, so 0.25 gives a half-deblocked mix and 0.5 or
        // more gives the fully deblocked result.
        GLES31.glUniform1f(GLES31.glGetUniformLocation(deblockHandle, "fDeblockLevel"), saturation);
        // Unit 4 holds m_nTextureEnhanced, bound there by runEnhanceShader just before.
        GLES31.glUniform1i(GLES31.glGetUniformLocation(deblockHandle, "SamplerRGB"), 4);

        EglUtil.checkEglError("run deblock shader 1");

        GLES31.glActiveTexture(GLES31.GL_TEXTURE5);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureDeblocked);
        EglUtil.checkEglError("run deblock shader 2");
        // Allocates storage at the current size on the first frame. On later calls the storage is
        // already immutable, so GL raises GL_INVALID_OPERATION and the texture keeps its first
        // size.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, (int)width, (int)height);
        EglUtil.ignoreGlError();
        EglUtil.checkEglError("run deblock shader 3");
        // Image unit 5 matches the binding = 5 qualifier on outputTex in DEBLOCK_SHADER.
        GLES31.glBindImageTexture(5, m_nTextureDeblocked, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        EglUtil.checkEglError("run deblock shader 4");
        // 16x16 groups of 8x8 invocations give 128 invocations per axis over the widened width.
        // With width 1280, invocation 10 spans 1288·10/16/8 = 100 up to 1288·11/16/8 = 110.
        // Rounding down to multiples of 8 gives 96 and 104, so it handles only the block corner at
        // 96.
        GLES31.glDispatchCompute(16, 16, 1);
        EglUtil.checkEglError("run deblock shader 5");
        // Waits on every barrier type so that anything reading the deblocked image afterwards sees
        // the whole result.
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        EglUtil.checkEglError("run deblock shader 6");
    }

    void runEnhanceShader() {
        EglUtil.checkEglError("run enhance shader 0");
        // Makes the histogram pass's image stores visible before SamplerH reads them.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);

        GLES31.glUseProgram(enhanceHandle);

        // Uniform locations fixed by the layout qualifiers in ENHANCE_SHADER
        GLES31.glUniform1f(1, saturation);
        // Location 2 is enhance; always 1 here, so only demoMode can leave pixels untouched.
        GLES31.glUniform1i(2, 1);
        GLES31.glUniform1i(3, demoMode ? 1 : 0);
        // Location 4 is sTexture; unit 0 holds the input frame bound by runHistogramShader.
        GLES31.glUniform1i(4, 0);
        // SamplerH reads unit 3, where compileHistogramShader bound the curve texture; bin i of
        // tile (tx, ty) sits at (i·8 + tx, ty). Example with width 1280: pixel x = 100 gives a
        // left tile of (800 + 640)/1280 − 1 = 0 and a weight of 8·100/1280 − 0.5 = 0.125 toward
        // tile 1. That weight holds because tile centres lie at 80 and 240.
        GLES31.glUniform1i(5, 3);

        EglUtil.checkEglError("run enhance shader 1");

        GLES31.glActiveTexture(GLES31.GL_TEXTURE4);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureEnhanced);
        EglUtil.checkEglError("run enhance shader 2");
        // As in runDeblockShader, storage is fixed by the first call; later calls leave the first
        // size in place.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, (int)width, (int)height);
        EglUtil.ignoreGlError();
        EglUtil.checkEglError("run enhance shader 3");
        // Image unit 4 matches the binding = 4 qualifier on outputTex in ENHANCE_SHADER.
        GLES31.glBindImageTexture(4, m_nTextureEnhanced, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        EglUtil.checkEglError("run enhance shader 4");
        // 16x16 groups of 4x4 invocations give 64 invocations per axis. With 1280 columns each
        // covers 20 columns; for example, invocation 3 spans 1280·3/16/4 = 60 up to 80.
        GLES31.glDispatchCompute(16, 16, 1);
        EglUtil.checkEglError("run enhance shader 5");
        // Makes the enhanced image visible to texture fetches, including the deblock pass's
        // SamplerRGB, and to image access by later passes.
        GLES31.glMemoryBarrier(GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_FRAMEBUFFER_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_VERTEX_ATTRIB_ARRAY_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
        EglUtil.checkEglError("run enhance shader 6");
    }

    /**
     * Binds the incoming frame on unit 0 and dispatches the histogram pass; the curves reach the
     * curve texture through image unit 3, which is bound once at compile time. A tile with mean
     * brightness 0.35 gets curves weighted (0.35 − 0.2)/0.3 = 0.5 toward the identity. Tiles at
     * 0.5 or brighter stay as they were, and tiles at 0.2 or darker get the full equalised curve.
     */
    private void runHistogramShader() {
        EglUtil.checkEglError("run histogram shader 0");
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);

        GLES31.glUseProgram(histogramHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        // The compute shaders read this texture with texelFetch, which ignores these filtering
        // settings; the settings only affect filtered sampling.
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        // Location 1 is sTexture in HISTOGRAM_SHADER; value 0 selects unit 0.
        GLES20.glUniform1i(1, 0);
        EglUtil.checkEglError("run histogram shader 1");

        EglUtil.checkEglError("run histogram shader 2");

        // 8x8 groups make the 8x8 tile grid, with 32 invocations per axis under the 4x4 local
        // size. For 1280 columns, invocation 5 spans 1280·5/8/4 = 200 up to 240, and group 1
        // covers columns 160 to 319.
        GLES31.glDispatchCompute(8, 8, 1);

        // Makes the curve texture's stores visible to the enhance pass's texelFetch and image
        // reads.
        GLES31.glMemoryBarrier(GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_FRAMEBUFFER_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_VERTEX_ATTRIB_ARRAY_BARRIER_BIT);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
        EglUtil.checkEglError("run histogram shader 3");
    }

    /**
     * Makes tex the active unit and binds the texture kept for it: GL_TEXTURE3 gets the histogram
     * texture and GL_TEXTURE4 the enhanced one. Any other unit is logged and returned from, with
     * no texture bound by this call. For a known unit it sets linear filtering and edge clamping,
     * then sets the sampler named name to that unit number.
     */
    void active_bind_set(int program, String name, int tex) {
        GLES31.glActiveTexture(tex);
        // Example: GL_TEXTURE4 gives texid 4, the index that glUniform1i expects for a sampler.
        int texid = tex - GLES31.GL_TEXTURE0;
        int texture = 0;
        switch (texid) {
            case 3:
                texture = m_nTextureHistogram;
                break;
            case 4:
                texture = m_nTextureEnhanced;
                break;
            default:
                Log.e(TAG, "glError unexpected texid");
                return;
        }
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, texture);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        int location = GLES31.glGetUniformLocation(program, name);
        // A missing uniform is only logged; GL ignores glUniform calls made with location −1.
        if (location == -1) {
            Log.e(TAG, "location == -1 for " + name);
        }
        GLES31.glUniform1i(location, texid);
    }

    /**
     * Compiles src into shader, attaches it to program and links. It returns false and logs
     * description if compiling or linking fails, leaving deletion of both names to the caller. The
     * shader is attached only after it compiles.
     */
    boolean compileComputeShader(String src, int src_len, int shader, int program,
        String description) {
        GLES31.glShaderSource(shader, src);

        GLES31.glCompileShader(shader);

        int[] rvalue = new int[1];
        // rvalue holds the compile status here and is reused for the link status below.
        GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, IntBuffer.wrap(rvalue));

        if (rvalue[0] == 0) {
            Log.e("compileComputeShader", description);
            return false;
        }

        EglUtil.checkEglError("create compute shader 1");
        GLES31.glAttachShader(program, shader);

        GLES31.glLinkProgram(program);

        GLES31.glGetProgramiv(program, GLES31.GL_LINK_STATUS, IntBuffer.wrap(rvalue));

        if (rvalue[0] == 0) {
            Log.e("compileComputeShader", description);
            return false;
        }

        EglUtil.checkEglError("create compute shader 2");
        return true;
    }

    /**
     * Replaces the enhance texture, program and shader with fresh names. The texture gets no
     * storage here, because runEnhanceShader allocates it on first use. On compile or link failure
     * both names are deleted and zeroed, so setupSuccess reports failure.
     */
    private void compileEnhanceShader() throws RuntimeException {
        int[] rvalue = new int[1];
        if (m_nTextureEnhanced != 0) {
            GLES31.glDeleteTextures(1, new int[] {m_nTextureEnhanced}, 0);
        }
        GLES31.glGenTextures(1, IntBuffer.wrap(rvalue));
        m_nTextureEnhanced = rvalue[0];
        // Unit 4 is also where runDeblockShader expects this texture when it points SamplerRGB
        // there.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE4);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureEnhanced);
        EglUtil.checkEglError("create enhance shader 1");

        if (enhanceHandle != 0) {
            GLES31.glDeleteProgram(enhanceHandle);
        }

        if (enhanceShader != 0) {
            GLES31.glDeleteShader(enhanceShader);
        }

        enhanceHandle = GLES31.glCreateProgram();
        enhanceShader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        EglUtil.checkEglError("create enhance shader 2");
        // Turns the size uniforms into constants; for example, width 1280 becomes "const int
        // iTexelWidth = 1280;". The tile and range math then uses compile-time sizes, so a new
        // frame size needs a new setup.
        String eShader = ENHANCE_SHADER.replaceFirst(
            "uniform int iTexelWidth;",
            "const int iTexelWidth = " + (int)width + ";"
        );
        eShader = eShader.replaceFirst(
            "uniform int iTexelHeight;",
            "const int iTexelHeight = " + (int)height + ";"
        );

        boolean success = compileComputeShader(
                eShader, 2, enhanceShader, enhanceHandle, "enhance shader");
        if (!success) {
            if (enhanceHandle != 0) {
                GLES31.glDeleteProgram(enhanceHandle);
            }

            if (enhanceShader != 0) {
                GLES31.glDeleteShader(enhanceShader);
            }

            enhanceHandle = 0;
            enhanceShader = 0;
        }
        EglUtil.checkEglError("create enhance shader 3");
    }

    /**
     * Replaces the curve texture, program and shader. Unlike the other passes, the texture gets
     * its storage and its image unit binding here, once, rather than per frame. Failure deletes
     * and zeroes both names.
     */
    private void compileHistogramShader() throws RuntimeException {
        int[] rvalue = new int[1];
        if (m_nTextureHistogram != 0) {
            GLES31.glDeleteTextures(1, new int[] {m_nTextureHistogram}, 0);
        }
        GLES31.glGenTextures(1, IntBuffer.wrap(rvalue));
        m_nTextureHistogram = rvalue[0];
        GLES31.glActiveTexture(GLES31.GL_TEXTURE3);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureHistogram);
        // 256 bins times 8 tile columns wide and 8 tile rows high, matching storePos in
        // HISTOGRAM_SHADER.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, 256 * 8, 8);
        // Stays bound to image unit 3, the binding = 3 qualifier on outputTex; runHistogramShader
        // does not rebind it.
        GLES31.glBindImageTexture(3, m_nTextureHistogram, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        EglUtil.checkEglError("create histogram shader 1");

        if (histogramHandle != 0) {
            GLES31.glDeleteProgram(histogramHandle);
        }

        if (histogramShader != 0) {
            GLES31.glDeleteShader(histogramShader);
        }

        histogramHandle = GLES31.glCreateProgram();
        histogramShader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        EglUtil.checkEglError("create histogram shader 2");
        String hShader = HISTOGRAM_SHADER.replaceFirst(
           "uniform int iTexelWidth;",
           "const int iTexelWidth = " + (int)width + ";"
        );
        hShader = hShader.replaceFirst(
           "uniform int iTexelHeight;",
           "const int iTexelHeight = " + (int)height + ";"
        );
        // The sample ratios are truncated to int when baked in.
        hShader = hShader.replaceFirst(
           "uniform int iSampleRatioX;",
           "const int iSampleRatioX = " + (int)sampleRatioX + ";"
        );
        hShader = hShader.replaceFirst(
           "uniform int iSampleRatioY;",
           "const int iSampleRatioY = " + (int)sampleRatioY + ";"
        );
        boolean success = compileComputeShader(
                hShader, 2, histogramShader, histogramHandle, "histogram shader");
        if (!success) {
            if (histogramHandle != 0) {
                GLES31.glDeleteProgram(histogramHandle);
            }

            if (histogramShader != 0) {
                GLES31.glDeleteShader(histogramShader);
            }

            histogramHandle = 0;
            histogramShader = 0;
        }
        Log.i("HISTOGRAM", "program = " + histogramHandle);
        EglUtil.checkEglError("create histogram shader 3");
    }


    /**
     * Same pattern as the enhance pass, on unit 5; runs only when deblocking was enabled at setup,
     * and the texture gets storage on the first runDeblockShader.
     */
    private void compileDeblockShader() throws RuntimeException {
        int[] rvalue = new int[1];
        if (m_nTextureDeblocked != 0) {
            GLES31.glDeleteTextures(1, new int[] {m_nTextureDeblocked}, 0);
        }
        GLES31.glGenTextures(1, IntBuffer.wrap(rvalue));
        m_nTextureDeblocked = rvalue[0];
        GLES31.glActiveTexture(GLES31.GL_TEXTURE5);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, m_nTextureDeblocked);
        EglUtil.checkEglError("create deblock shader 1");

        if (deblockHandle != 0) {
            GLES31.glDeleteProgram(deblockHandle);
        }

        if (deblockShader != 0) {
            GLES31.glDeleteShader(deblockShader);
        }

        deblockHandle = GLES31.glCreateProgram();
        deblockShader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        EglUtil.checkEglError("create deblock shader 2");

        // Bakes the frame size in, as in compileEnhanceShader, because the widened range and block
        // walk depend on it.
        String dShader = DEBLOCK_SHADER.replaceFirst(
                "uniform int iTexelWidth;",
                "const int iTexelWidth = " + (int)width + ";"
        );
        dShader = dShader.replaceFirst(
                "uniform int iTexelHeight;",
                "const int iTexelHeight = " + (int)height + ";"
        );

        boolean success = compileComputeShader(
                dShader, 2, deblockShader, deblockHandle, "deblock shader");
        if (!success) {
            if (deblockHandle != 0) {
                GLES31.glDeleteProgram(deblockHandle);
            }

            if (deblockShader != 0) {
                GLES31.glDeleteShader(deblockShader);
            }

            deblockHandle = 0;
            deblockShader = 0;
        }
        EglUtil.checkEglError("create deblock shader 3");
    }

    /**
     * Deletes the three compute programs, shaders and textures and zeroes their names, then releases the
     * base filter.
     */
    @Override
    public void release() {
        if (enhanceHandle != 0) {
            GLES31.glDeleteProgram(enhanceHandle);
        }

        if (enhanceShader != 0) {
            GLES31.glDeleteShader(enhanceShader);
        }
        enhanceHandle = 0;
        enhanceShader = 0;

        if (histogramHandle != 0) {
            GLES31.glDeleteProgram(histogramHandle);
        }

        if (histogramShader != 0) {
            GLES31.glDeleteShader(histogramShader);
        }
        histogramHandle = 0;
        histogramShader = 0;

        if (deblockHandle != 0) {
            GLES31.glDeleteProgram(deblockHandle);
        }

        if (deblockShader != 0) {
            GLES31.glDeleteShader(deblockShader);
        }
        deblockHandle = 0;
        deblockShader = 0;

        // GL silently ignores zero names in glDeleteTextures, so textures that were never created
        // need no check.
        GLES31.glDeleteTextures(3, new int[] {m_nTextureHistogram, m_nTextureEnhanced, m_nTextureDeblocked}, 0);
        m_nTextureHistogram = 0;
        m_nTextureEnhanced = 0;
        m_nTextureDeblocked = 0;

        // The base filter's resources are released after the compute ones.
        super.release();
    }
}
