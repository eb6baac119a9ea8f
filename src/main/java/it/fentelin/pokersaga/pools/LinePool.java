/*
 * Pool of LineModel objects. The four-coordinate overload sets both endpoints on the obtained
 * line, while the inherited no-argument obtain leaves a reused line's previous coordinates in
 * place.
 */
package it.fentelin.pokersaga.pools;

import it.fentelin.pokersaga.model.LineModel;

import org.andengine.util.adt.pool.GenericPool;

public class LinePool extends GenericPool<LineModel> {
	
	@Override
	protected LineModel onAllocatePoolItem() {
		return new LineModel();
	}
	
	
	public LineModel obtainPoolItem(float x1, float y1, float x2, float y2) {
		LineModel result = super.obtainPoolItem();
		result.x1 = x1;
		result.y1 = y1;
		result.x2 = x2;
		result.y2 = y2;
		return result;
	}
}
