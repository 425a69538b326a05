/*
 * Stand-in for the consent SDK's form builder: the component it builds forms from.
 */
package consentsdk;

public final class FormBuilder {
    public final ConsentComponent component;

    public FormBuilder(ConsentComponent component) {
        this.component = component;
    }
}
