// Stand-in for the fragment library's BackStackRecord under the name the code uses (a_2; the class,
// its constructor, doAddOp and commitInternal are package-private), used by app.alerts.ClickHandler,
// app.map.MarkerClickStub, app.ui.StopItemClickListener and ActivitySelectionOD: a transaction of
// the given FragmentManager whose recorded ops are handed to a real BackStackRecord of that manager
// when e(allowStateLoss) commits them; f is doAddOp.
package androidx.fragment.app;

public final class a_2 extends FragmentTransaction {
    private final FragmentManager manager;

    public a_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** doAddOp: the op (1 add) of fragment into the container, under tag. */
    public void f(int containerViewId, Fragment fragment, String tag, int opcmd) {
        doAddOp(containerViewId, fragment, tag, opcmd);
    }

    @Override
    void doAddOp(int containerViewId, Fragment fragment, String tag, int opcmd) {
        super.doAddOp(containerViewId, fragment, tag, opcmd);
        fragment.mFragmentManager = manager;
    }

    /** commitInternal: commit(), or commitAllowingStateLoss() when allowStateLoss. */
    public int e(boolean allowStateLoss) {
        BackStackRecord record = record();
        return allowStateLoss ? record.commitAllowingStateLoss() : record.commit();
    }

    private BackStackRecord record() {
        BackStackRecord record = new BackStackRecord(manager);
        record.mOps.addAll(mOps);
        record.mEnterAnim = mEnterAnim;
        record.mExitAnim = mExitAnim;
        record.mPopEnterAnim = mPopEnterAnim;
        record.mPopExitAnim = mPopExitAnim;
        record.mTransition = mTransition;
        record.mAddToBackStack = mAddToBackStack;
        record.mAllowAddToBackStack = mAllowAddToBackStack;
        record.mName = mName;
        record.mBreadCrumbTitleRes = mBreadCrumbTitleRes;
        record.mBreadCrumbTitleText = mBreadCrumbTitleText;
        record.mBreadCrumbShortTitleRes = mBreadCrumbShortTitleRes;
        record.mBreadCrumbShortTitleText = mBreadCrumbShortTitleText;
        record.mSharedElementSourceNames = mSharedElementSourceNames;
        record.mSharedElementTargetNames = mSharedElementTargetNames;
        record.mReorderingAllowed = mReorderingAllowed;
        record.mCommitRunnables = mCommitRunnables;
        return record;
    }

    @Override
    public int commit() {
        return e(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return e(true);
    }

    @Override
    public void commitNow() {
        record().commitNow();
    }

    @Override
    public void commitNowAllowingStateLoss() {
        record().commitNowAllowingStateLoss();
    }
}
