// Stand-in for AndEngine (GLES2-AnchorCenter): atlas builder type, written from this project's callers.
package org.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureAtlasBuilder<S, T> {
	class TextureAtlasBuilderException extends Exception {}
}
