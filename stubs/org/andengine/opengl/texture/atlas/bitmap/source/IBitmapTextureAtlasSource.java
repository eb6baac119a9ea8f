// Stand-in for AndEngine (GLES2-AnchorCenter): bitmap atlas source type, written from this project's callers.
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {}
