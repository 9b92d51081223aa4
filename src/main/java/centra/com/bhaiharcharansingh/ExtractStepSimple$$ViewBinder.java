/*
 * Wires the four EditText fields of ExtractStepSimple to views in its layout by id when
 * ButterKnife.bind runs, and clears them again on unbind. Each field is found with
 * findRequiredView and then cast to the field's declared type.
 */
package centra.com.bhaiharcharansingh;

import android.view.View;

import butterknife.ButterKnife;

public class ExtractStepSimple$$ViewBinder<T extends ExtractStepSimple> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the exception text if the view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.imageUrl, "field 'imageUrl1'");
    target.imageUrl1 = finder.castView(view, R.id.imageUrl, "field 'imageUrl1'");
    view = finder.findRequiredView(source, R.id.type, "field 'type1'");
    target.type1 = finder.castView(view, R.id.type, "field 'type1'");
    view = finder.findRequiredView(source, R.id.linkToFetch, "field 'linkToFetch1'");
    target.linkToFetch1 = finder.castView(view, R.id.linkToFetch, "field 'linkToFetch1'");
    view = finder.findRequiredView(source, R.id.replacer, "field 'replacer1'");
    target.replacer1 = finder.castView(view, R.id.replacer, "field 'replacer1'");
  }

  /**
   * Drops the view references so the fields stop pointing at the old layout.
   */
  @Override public void unbind(T target) {
    target.imageUrl1 = null;
    target.type1 = null;
    target.linkToFetch1 = null;
    target.replacer1 = null;
  }
}
