package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The contract between the schedule engine and a gantt model held in memory: its activity tree,
 * walked from the root.
 */
public class MXActivityModelProcessor implements IMXActivityModelProcessor {
	private final MXGanttModel model;

	public MXActivityModelProcessor(MXGanttModel model) {
		this.model = model;
	}

	@Override
	public IMXGanttModel getModel() {
		return model;
	}

	@Override
	public IMXActivity getRootActivity() {
		return (IMXActivity) model.getRootActivity();
	}

	@Override
	public Iterator<IMXActivity> activityPreorderIterator() {
		return activityPreorderIterator(getRootActivity());
	}

	@Override
	public Iterator<IMXActivity> activityPreorderIterator(IMXActivity ancestor) {
		List<IMXActivity> list = new ArrayList<IMXActivity>();
		if (ancestor != null)
			preorder(ancestor, list);
		return list.iterator();
	}

	private void preorder(IMXActivity activity, List<IMXActivity> out) {
		out.add(activity);
		for (Iterator<IMXActivity> i = childActivityIterator(activity); i.hasNext();)
			preorder(i.next(), out);
	}

	@Override
	public Iterator<IMXActivity> childActivityIterator(IMXActivity parent) {
		List<IMXActivity> children = new ArrayList<IMXActivity>();
		for (int i = 0; i < getChildActivityCount(parent); i++)
			children.add((IMXActivity) model.getChildActivity((IlvActivity) parent, i));
		return children.iterator();
	}

	@Override
	public int getChildActivityCount(IMXActivity parent) {
		return model.getChildActivityCount((IlvActivity) parent);
	}
}
