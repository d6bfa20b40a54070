/*
 * Builds a decision-expression description from its template. Each level and the label message are
 * built by having the nested descriptor accept the factory, and the results are kept in arrays for
 * later lookup and release.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloDexprDesc;
import ilog.odm.scenario.template.optim.IloDexprLevelDesc;

import java.util.Iterator;

class DexprDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private final IloDexprDesc _desc;
	private final DexprLevelDesc[] _levelDescs;
	private final MessageDesc _labelDesc;

	public DexprDesc(DescriptorFactory factory, IloDexprDesc desc) {
	   _desc = desc;
	   // The array is sized from getLevelCount, so the level iterator must yield exactly that many
	   // levels. Extra levels overflow the array; fewer leave null slots.
	   _levelDescs = new DexprLevelDesc[desc.getLevelCount()];
	   int i = 0;
	   for (Iterator<IloDexprLevelDesc> levels = desc.levels(); levels.hasNext();) {
			_levelDescs[i++] = (DexprLevelDesc) levels.next().acceptVisitor(factory, null);
	   }
	   _labelDesc = (MessageDesc) desc.getLabelDesc().acceptVisitor(factory,null);
	}
	public void end() {
		for (int i=0; i<_levelDescs.length; i++) {
			_levelDescs[i].end();
			_labelDesc.end();
		}
	}
	public IloDexprDesc getDescriptor() {
		return _desc;
	}
	public DexprLevelDesc[] getLevelDescs() {
		return _levelDescs;
	}
	/**
	 * @return Returns the explanationMsg.
	 */
	public MessageDesc getExplanationMsg() {
		return _labelDesc;
	}
}
