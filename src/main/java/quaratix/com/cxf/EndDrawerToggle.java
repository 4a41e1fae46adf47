package quaratix.com.cxf;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer toggle of formvenda for a drawer on the END side: a hamburger button at the end of the
 * toolbar that opens and closes the END drawer and turns into an arrow as the drawer slides out.
 */
public class EndDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout _drawer;
    private final DrawerArrowDrawable _seta;
    private final AppCompatImageButton _botao;
    private final String _descAbrir;
    private final String _descFechar;

    public EndDrawerToggle(DrawerLayout drawer, Toolbar toolbar, int abrirRes, int fecharRes) {
        _drawer = drawer;
        _descAbrir = drawer.getContext().getString(abrirRes);
        _descFechar = drawer.getContext().getString(fecharRes);

        _seta = new DrawerArrowDrawable(toolbar.getContext());
        _seta.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_END);

        _botao = new AppCompatImageButton(toolbar.getContext(), null,
                androidx.appcompat.R.attr.toolbarNavigationButtonStyle);
        _botao.setImageDrawable(_seta);
        toolbar.addView(_botao, new Toolbar.LayoutParams(Gravity.END));
        _botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_drawer.isDrawerOpen(GravityCompat.END)) {
                    _drawer.closeDrawer(GravityCompat.END);
                } else {
                    _drawer.openDrawer(GravityCompat.END);
                }
            }
        });
    }

    /** Puts the button in the state of the drawer (hamburger closed, arrow open). */
    public void syncState() {
        setPosicao(_drawer.isDrawerOpen(GravityCompat.END) ? 1f : 0f);
    }

    private void setPosicao(float posicao) {
        if (posicao == 1f) {
            _seta.setVerticalMirror(true);
        } else if (posicao == 0f) {
            _seta.setVerticalMirror(false);
        }
        _seta.setProgress(posicao);
        _botao.setContentDescription(posicao == 1f ? _descFechar : _descAbrir);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        setPosicao(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosicao(1f);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosicao(0f);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
