/*
 * Holds integer constants, one per shader name, grouped in the nested ShaderIds class so that
 * callers refer to them as ShaderResourceIds.ShaderIds followed by the name.
 */
package com.melribex.lego.guide.ui.proguard;

public final class ShaderResourceIds {

    public static final class ShaderIds {
        /**
         * The 27 values run consecutively from 2131034112 to 2131034138 in declaration order, so
         * each name has a distinct value. Most names end in fragment or vertex, and
         * bumpmap_phong_material has neither suffix.
         */
        public static final int
                bumpmap_material_fragment = 2131034112,
                bumpmap_phong_material = 2131034113,
                color_picker_material_fragment = 2131034114,
                color_picker_material_vertex = 2131034115,
                cube_map_material_fragment = 2131034116,
                cube_map_material_vertex = 2131034117,
                diffuse_material_fragment = 2131034118,
                diffuse_material_vertex = 2131034119,
                gouraud_material_fragment = 2131034120,
                gouraud_material_vertex = 2131034121,
                masked_material_fragment = 2131034122,
                masked_material_vertex = 2131034123,
                particle_material_fragment = 2131034124,
                particle_material_vertex = 2131034125,
                phong_material_fragment = 2131034126,
                phong_material_vertex = 2131034127,
                simple_alpha_material_fragment = 2131034128,
                simple_material_fragment = 2131034129,
                simple_material_vertex = 2131034130,
                skybox_material_fragment = 2131034131,
                skybox_material_vertex = 2131034132,
                specular_mask_material_fragment = 2131034133,
                sphere_material_fragment = 2131034134,
                sphere_material_vertex = 2131034135,
                toon_material_fragment = 2131034136,
                video_material_fragment = 2131034137,
                video_material_vertex = 2131034138;
    }

}
