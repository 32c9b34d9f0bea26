// Scripts of the entry pages; the cabecera string loads this file. MainActivity calls
// preparar, posicionar and font_size; the page calls the app back through MyHandler.
var TAMANOS = ['100%', '125%', '150%'];

function font_size(size) {
    document.body.style.fontSize = TAMANOS[size];
}

function posicionar(id) {
    var elemento = document.getElementById(id);
    if (elemento) {
        elemento.scrollIntoView();
    }
}

// theme 1 is night mode; header, when given, is the element to open.
function preparar(theme, fontSize, header) {
    document.body.style.color = theme == 1 ? '#ffffff' : '#10284a';
    font_size(fontSize);
    if (header) {
        posicionar(header);
    }
}

// Once the page is ready, the id on its root element fills the forms and releases the screen.
window.addEventListener('load', function () {
    var entrada = document.querySelector('.entrada');
    if (entrada) {
        MyHandler.enviar(entrada.id);
    }
});
