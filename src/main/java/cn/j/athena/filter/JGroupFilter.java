/*
 * Chains filters in the order they were added, feeding each one's output texture to the next, and
 * ends every frame with a display filter built without FBO. The group stores only the input
 * texture name; the stages own their outputs.
 */
package cn.j.athena.filter;

import cn.j.athena.filter.inter.IJGLFilter;

import java.util.LinkedList;

/**
 * 滤镜队列，按添加顺序绘制
 *
 */
public class JGroupFilter implements IJGLFilter {

	private LinkedList<IJGLFilter> mFilterList;
	private IJGLFilter mShowFilter;

	private int mInputTextureId = -1;

	public JGroupFilter(int width, int height) {
		mFilterList = new LinkedList<>();
		mShowFilter = new JBaseGammaFilter(width, height, false);
	}

	public void addFilter(IJGLFilter pFilter) {
		if (pFilter == null) {
			return;
		}
		mFilterList.add(pFilter);
	}

	public boolean removeFilter(int index) {
		if (index < 0) {
			return false;
		}
		// LinkedList.remove(int) throws IndexOutOfBoundsException for an index past the end; this
		// check rejects only negative indexes.
		return mFilterList.remove(index) != null;
	}
	public boolean removeFilter(IJGLFilter filter){
		return mFilterList.remove(filter);
	}

	public boolean removeLast() {
		// Throws NoSuchElementException on an empty list, and so does removeFirst.
		return mFilterList.removeLast() != null;
	}

	public boolean removeFirst() {
		return mFilterList.removeFirst() != null;
	}

	@Override
	public void drawFrame() {
		// With an empty list the display filter receives the group's input directly; otherwise
		// each stage must produce an output texture for the next one.
		int inputTexture = mInputTextureId;
		for (IJGLFilter filter : mFilterList) {
			filter.setInputTexture(inputTexture);
			filter.drawFrame();
			inputTexture = filter.getOutputTexture();
		}
		mShowFilter.setInputTexture(inputTexture);
		mShowFilter.drawFrame();
	}

	@Override
	public void release() {
		for (IJGLFilter filter : mFilterList) {
			filter.release();
		}
		mFilterList.clear();
		// Both fields become null, so the group cannot be drawn or released again.
		mFilterList = null;
		mShowFilter.release();
		mShowFilter = null;
	}

	@Override
	public void setInputTexture(int pTextureId) {
		mInputTextureId = pTextureId;
	}

	@Override
	public int getOutputTexture() {
		return mShowFilter.getOutputTexture();
	}

	@Override
	public String getName() {
		return "JGroupFilter";
	}

}
